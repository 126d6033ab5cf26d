/*
 * Lets the user enter a bank card number and pick a bank, then posts both to the server. It
 * updates an existing card instead when a BankCard arrives in the "bankCard" intent extra.
 * initChild fills the bank spinner, pre-fills the fields in edit mode, and attaches a watcher that
 * regroups the digits into blocks of four as the user types. The commit button runs tryAndCommit,
 * which checks the grouped length and the bank choice before commit sends the request. On success
 * the screen returns StartActivityUtils.SUCCESS to its caller and closes.
 */
package com.alderia.kdyg.service.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.alderia.kdyg.service.AppManager;
import com.alderia.kdyg.service.R;
import com.alderia.kdyg.service.http.utils.MyHttpUtils;
import com.alderia.kdyg.service.model.BankCard;
import com.alderia.kdyg.service.model.ResponseModel;
import com.alderia.kdyg.service.utils.Contants;
import com.alderia.kdyg.service.utils.StartActivityUtils;
import com.alderia.kdyg.service.utils.T;

import java.util.HashMap;
import java.util.Map;

/**
 * 添加银行卡界面
 */
public class AddBankCardActivity extends BaseActivity {

    EditText ed1;
    TextView tvCommit;
    Spinner spinner;

    /**
     * Bank names loaded from the bank_name array resource by setSpinner; tryAndCommit treats index
     * 0 as no bank chosen.
     */
    String[] items;
    String bankName;
    /**
     * Card being edited, or null when adding a new card; when set, its codeId is sent so the
     * server knows which card to update.
     */
    BankCard bankCard;

    @Override
    protected String getPageTitle() {
        return "添加银行卡";
    }

    @Override
    protected int getContentRes() {
        return R.layout.activity_add_bank_card;
    }

    Handler handler;

    @Override
    protected void initChild(Bundle savedInstanceState) {
        bankCard = (BankCard) getIntent().getSerializableExtra("bankCard");
        handler = new Handler();
        ed1 = (EditText) findViewById(R.id.view_edit_2);
        tvCommit = (TextView) findViewById(R.id.view_text_commit);
        spinner = (Spinner) findViewById(R.id.view_spinner);

        tvCommit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                tryAndCommit();
            }
        });
        // setSpinner has to run before the matching loop below, because it is what fills items.
        setSpinner();
        if (bankCard != null) {
            ed1.setText(bankCard.getCodeNumber());
            bankName = bankCard.getBankName();
            // If the stored bank name matches no entry, the spinner stays on index 0, which
            // tryAndCommit treats as no bank chosen; with duplicate names the last match wins.
            int position = 0;
            for (int i = 0; i < items.length; i++) {
                if (items[i].equals(bankName)){
                    position = i ;
                }
            }
            spinner.setSelection(position);
        }

        // 每四位数字插入一个空格显示卡号
        ed1.addTextChangedListener(new TextWatcher() {
            // These fields carry state between the three callbacks of one edit: beforeTextChanged
            // records the old length and its space count, onTextChanged copies the new text into
            // buffer, and afterTextChanged rewrites the field from buffer.
            int beforeTextLength = 0;
            int onTextLength = 0;
            boolean isChanged = false;
            int location = 0;
            private char[] tempChar;
            private StringBuffer buffer = new StringBuffer();
            int konggeNumberB = 0;

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                onTextLength = s.length();
                buffer.append(s.toString());
                // isChanged flips rather than being set because afterTextChanged's own setText
                // fires the watcher again. The user's edit turns it true, and the nested call from
                // setText turns it back to false, so the reformatted text is not reformatted a
                // second time. Text of three characters or fewer is never regrouped.
                if (onTextLength != beforeTextLength) {
                    if (onTextLength > 3) {
                        if (isChanged) {
                            isChanged = false;
                        } else {
                            isChanged = true;
                        }
                    } else {
                        isChanged = false;
                    }
                } else {
                    isChanged = false;
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
                beforeTextLength = s.length();
                if (buffer.length() > 0) {
                    buffer.delete(0, buffer.length());
                }
                // Spaces in the text before the edit; afterTextChanged compares this with the
                // space count after regrouping to decide how far to move the cursor.
                konggeNumberB = 0;
                for (int i = 0; i < s.length(); i++) {
                    if (s.charAt(i) == ' ') {
                        konggeNumberB++;
                    }
                }


            }

            @Override
            public void afterTextChanged(Editable s) {
                if (isChanged) {
                    location = ed1.getSelectionEnd();
                    int index = 0;
                    // Strips every space so regrouping starts from the bare digits, wherever the
                    // user typed or deleted.
                    while (index < buffer.length()) {
                        if (buffer.charAt(index) == ' ') {
                            buffer.deleteCharAt(index);
                        } else {
                            index++;
                        }
                    }


                    index = 0;
                    int konggeNumberC = 0;
                    while (index < buffer.length()) {
                        // Inserting at every index where index % 5 == 4 puts a space after each
                        // four characters without a trailing one: ten digits "6222021234" become
                        // "6222 0212 34" with two spaces, while exactly eight digits give "6222
                        // 0212".
                        if (index % 5 == 4) {
                            buffer.insert(index, ' ');
                            konggeNumberC++;
                        }
                        index++;
                    }

                    // When regrouping added spaces, the cursor moves right by the difference. For
                    // example, typing a fifth digit after "1234" gives "1234 5" with one new
                    // space, so the cursor moves from 5 to 6 and lands after the 5. Fewer spaces
                    // leave it where it was.
                    if (konggeNumberC > konggeNumberB) {
                        location += (konggeNumberC - konggeNumberB);
                    }

                    tempChar = new char[buffer.length()];
                    buffer.getChars(0, buffer.length(), tempChar, 0);
                    String str = buffer.toString();
                    // Clamped to the new text length so Selection.setSelection never gets a
                    // position outside the text.
                    if (location > str.length()) {
                        location = str.length();
                    } else if (location < 0) {
                        location = 0;
                    }

                    ed1.setText(str);
                    Editable etable = ed1.getText();
                    Selection.setSelection(etable, location);
                    isChanged = false;
                }
            }
        });
    }

    protected void setSpinner() {
        items = getResources().getStringArray(R.array.bank_name);

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(
                mContext, R.layout.item_my_spinner_tv_big_and_black, items);
        spinner.setAdapter(adapter);


    }

    protected void tryAndCommit() {
        if (TextUtils.isEmpty(ed1.getText())) {
            T.showShort(mContext, "卡号不能为空");
        } else {
            // Lengths are of the grouped text: 19 is 16 digits plus three spaces, 23 is 19 digits
            // plus four spaces; any other length is rejected.
            if ((ed1.getText().length() == 19)
                    || ((ed1.getText().length() == 23))) {
                int position = spinner.getSelectedItemPosition();
                // Position 0 counts as no selection, so bankName becomes null and the
                // choose-a-bank message is shown.
                if (position != 0) {
                    bankName = items[position];
                } else {
                    bankName = null;
                }
                if (TextUtils.isEmpty(bankName)) {
                    T.showShort(mContext, "请选择银行");
                } else {

                    commit();
                }
            } else {
                T.showShort(mContext, "卡号长度不对");
            }
        }
    }


    private void commit() {
        MyHttpUtils httpUtils = new MyHttpUtils(mContext);


        Map<String, String> params = new HashMap<String, String>();
        params.put(
                "token",
                Contants.getRegId(mContext));
        // The card number is sent as displayed, spaces included.
        params.put("codeNumber", ed1.getText().toString());
        params.put("bankName", bankName);
        // codeId is added only in edit mode; otherwise the same request carries just the number
        // and the bank name.
        if (bankCard != null){
            params.put("codeId",bankCard.getCodeId());
        }
        httpUtils.doPost(
                "http://203.0.113.1:8088/expressage_api/rbac/sys/expressageCourier/updateBankById",
                params, new MyHttpUtils.HttpCallback() {

                    @Override
                    public void over(ResponseModel response) {
                        // Only a successful response sets the result and closes the screen;
                        // otherwise the page stays open with the user's input.
                        if (response.isOk()) {
                            Intent intent = new Intent();
                            setResult(StartActivityUtils.SUCCESS, intent);
                            AppManager.getInstance().finishActivity((Activity) mContext);
                        }
                    }
                }, true, true);

    }
}
