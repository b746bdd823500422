/*
 * Shows a two-button dialog. The constructors store the title, an HTML body and both button
 * labels, and onCreate inflates R.layout.dialog and copies them into its views. Each button area
 * passes taps to a callback set through setTrueOnClick or setFalseOnClick. The listeners read
 * those fields on each tap, so callbacks may be set before or after the dialog is shown.
 */
package com.fenvatra.learndrive.widget.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvatra.learndrive.R;
import com.fenvatra.learndrive.widget.view.callback.IKeyButtonClick;

public class KeyDialog extends Dialog {

    /**
     * Run when the true_btn area is tapped; may stay null.
     */
    private IKeyButtonClick trueBtnClick;
    private IKeyButtonClick falseBtnClick;
    private String title;
    private String content;
    private String trueTitle;
    private String falseTitle;

    public KeyDialog(Context context, String title, String content, String trueTitle, String falseTitle) {
        super(context);
        this.title = title;
        this.content = content;
        this.trueTitle = trueTitle;
        this.falseTitle = falseTitle;

    }

    /**
     * Same as the first constructor, but also passes a theme resource to Dialog.
     */
    public KeyDialog(Context context, int theme, String title, String content, String trueTitle, String falseTitle) {
        super(context, theme);
        this.title = title;
        this.content = content;
        this.trueTitle = trueTitle;
        this.falseTitle = falseTitle;
    }

    /**
     * 初始化
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before init, because findViewById only finds views once the
        // content exists.
        this.setContentView(R.layout.dialog);
        init();
    }

    private void init() {
        TextView titleTv = (TextView) findViewById(R.id.title_tv);
        titleTv.setText(title);

        TextView contentTv = (TextView) findViewById(R.id.content_tv);
        // The body is parsed as HTML, so tags such as bold show as styling rather than as text.
        contentTv.setText(Html.fromHtml(content));

        TextView trueTv = (TextView) findViewById(R.id.true_title);
        trueTv.setText(trueTitle);
        TextView falseTv = (TextView) findViewById(R.id.false_title);
        falseTv.setText(falseTitle);

        RelativeLayout trueRL = (RelativeLayout) findViewById(R.id.true_btn);
        trueRL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checked on each tap, so a missing callback just ignores the tap.
                if (trueBtnClick != null) {
                    trueBtnClick.onClick();
                }
            }
        });
        RelativeLayout falseRL = (RelativeLayout) findViewById(R.id.false_btn);
        falseRL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (falseBtnClick != null) {
                    falseBtnClick.onClick();
                }
            }
        });
    }

    /**
     * Replaces any earlier callback; passing null makes taps do nothing.
     */
    public void setTrueOnClick(IKeyButtonClick trueClick) {
        this.trueBtnClick = trueClick;
    }

    public void setFalseOnClick(IKeyButtonClick falseClick) {
        this.falseBtnClick = falseClick;
    }
}
