/*
 * Lists coupons for the user to pick one. Tapping any row puts a FreeTicketModel in the result
 * Intent under freeTicket, sets the result code to StartActivityUtils.SUCCESS and closes the
 * screen, so the caller reads the choice in its activity result. The inner adapter inflates
 * item_free_ticket rows and reuses them through a ViewHolder kept in each row's tag.
 */
package com.alderia.kdyg.service.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alderia.kdyg.service.AppManager;
import com.alderia.kdyg.service.R;
import com.alderia.kdyg.service.http.model.FreeTicketModel;
import com.alderia.kdyg.service.utils.StartActivityUtils;

import java.util.ArrayList;
import java.util.List;

public class FreeTicketActivity extends BaseActivity {
    ListView listView;
    private List<FreeTicketModel> mInfos = new ArrayList<FreeTicketModel>();

    @Override
    protected String getPageTitle() {
        return "我的优惠卷";
    }

    @Override
    protected int getContentRes() {
        return R.layout.activity_send_people_list;
    }

    @Override
    protected void initChild(Bundle savedInstanceState) {
        listView = (ListView) findViewById(R.id.listView1);
        Adapter adapter = new Adapter();
        listView.setAdapter(adapter);
    }

    class Adapter extends BaseAdapter {
        @Override
        public int getCount() {
            // The row count is fixed at 50 and does not follow mInfos.
            return 50;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Shared across getView calls, so it always points at the holder of the row bound most
         * recently.
         */
        ViewHolder holder;

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A null convertView means no recycled row is available, so a new row is inflated and
            // its views are looked up once; recycled rows reuse the holder stored as their tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_free_ticket, null);
                holder = new ViewHolder();
                holder.tv1 = (TextView) convertView.findViewById(R.id.view_text_title_1);
                holder.tv2 = (TextView) convertView.findViewById(R.id.view_text_2);
                holder.tv3 = (TextView) convertView.findViewById(R.id.view_text_3);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The listener is set again on every bind, replacing the one a recycled row carried.
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Each tap builds a new model with no fields set here, so the caller receives
                    // the same content whichever row was tapped.
                    FreeTicketModel fm = new FreeTicketModel();
                    Intent i = new Intent();
                    i.putExtra("freeTicket", fm);
                    // setResult comes before finishing so that the result reaches the caller.
                    setResult(StartActivityUtils.SUCCESS, i);
                    AppManager.getInstance().finishActivity((Activity) mContext);
                }
            });
            return convertView;
        }

        class ViewHolder {
            TextView tv1;
            TextView tv2;
            TextView tv3;
        }
    }
}
