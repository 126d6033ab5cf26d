/*
 * Shows a conversation screen titled with the name of the user in Contants.curTargetUser, with the
 * settings control and the right-hand title button hidden.
 */
package com.alderia.kdyg.service.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alderia.kdyg.service.R;
import com.alderia.kdyg.service.utils.Contants;

public class ConversationActivity extends BaseFragmentActivity {

    TextView tvOrder;

    @Override
    protected String getPageTitle() {
        return "dfdf";
    }

    @Override
    protected int getContentRes() {
        return R.layout.activity_conversation;
    }

    @Override
    protected void initChild(Bundle savedInstanceState) {
        // With no current target user, the title text is not changed here.
        if (Contants.curTargetUser!=null){
            topTitle.setText(Contants.curTargetUser.getName());
        }

        goneSetting();
        tvOrder = (TextView) findViewById(R.id.tv_title_right);

        tvOrder.setVisibility(View.GONE);
        tvOrder.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });
    }

}
