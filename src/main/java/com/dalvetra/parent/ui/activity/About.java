/*
 * Shows the introduction screen: the layout from setView, a fixed title, and a visible back row
 * that closes the activity when tapped.
 */
package com.dalvetra.parent.ui.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvetra.parent.R;
import com.dalvetra.parent.ui.base.BRBaseActivity;

/**
 * 博苑家介绍界面
 */
public class About extends BRBaseActivity {

    private TextView title;
    /**
     * 返回按钮
     */
    private LinearLayout goBack;


    @Override
    protected int setView() {
        return R.layout.about;
    }

    @Override
    protected void findViews() {
        super.findViews();
        title = (TextView) findViewById(R.id.title);
        title.setText("博苑家介绍");

        goBack = (LinearLayout) findViewById(R.id.goBackLinear);
        goBack.setVisibility(View.VISIBLE);
        // The activity is the click listener, so a tap on the back row reaches onClick, which
        // finishes the activity for goBackLinear.
        goBack.setOnClickListener(this);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.goBackLinear:
                finish();
                break;
        }
    }
}
