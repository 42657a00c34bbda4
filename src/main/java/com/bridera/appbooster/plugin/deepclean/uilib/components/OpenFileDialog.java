/*
 * Shows a transparent dialog offering four ways to open one file path. The layout is inflated
 * through DeepCleanPlugin when the dialog is created. Each of the text views tv_1 to tv_4 passes
 * the path to the matching FileOpHandler option and then dismisses the dialog.
 */
package com.bridera.appbooster.plugin.deepclean.uilib.components;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.bridera.appbooster.R;
import com.bridera.appbooster.plugin.deepclean.common.DeepCleanPlugin;
import com.bridera.appbooster.uilib.components.TransparentDialog;

import app.lock.BitmapUtils;
import app.lock.FileOpHandler;
import app.lock.ScreenUtil;

public class OpenFileDialog extends TransparentDialog {

    private Context mContext;
    private String filePath;

    public OpenFileDialog(Context context, String filePath) {
        super(context);
        this.mContext = context;
        this.filePath = filePath;

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view and listeners are set up in onCreate rather than in the constructor, so
        // they exist only once the dialog has been created.
        init();
    }

    private void init() {
        View v = DeepCleanPlugin.getInstance().inflate(R.layout.layout_open_file_dialog, null);
        // The width is ScreenUtil.screenWidth less 40dp converted to pixels, and the height
        // matches the parent.
        int width = ScreenUtil.screenWidth
                - BitmapUtils.dpToPx(mContext, 40);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width,
                LinearLayout.LayoutParams.MATCH_PARENT);
        params.width = width;
        super.setContentView(v, params);
        DeepCleanPlugin.findView(v, R.id.tv_1).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The path captured at construction is used as given, and the dialog is dismissed
                // only after the FileOpHandler call returns.
                FileOpHandler.openFileForOptionOne(filePath);
                dismiss();
            }
        });
        DeepCleanPlugin.findView(v, R.id.tv_2).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                FileOpHandler.openFileForOptionTwo(filePath);
                dismiss();
            }
        });
        DeepCleanPlugin.findView(v, R.id.tv_3).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                FileOpHandler.openFileForOptionThree(filePath);
                dismiss();
            }
        });
        DeepCleanPlugin.findView(v, R.id.tv_4).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                FileOpHandler.openFileForOptionFour(filePath);
                dismiss();
            }
        });
    }
}
