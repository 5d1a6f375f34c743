/*
 * Shows a bottom-anchored dialog whose option buttons are labelled from the given strings, plus a
 * separate cancel button. Each option click dismisses the dialog, then hands the clicked view to
 * the caller's listener, so the caller tells options apart by the view; cancel only dismisses. The
 * layout supplies three option buttons, and the number of labels decides whether buttons are
 * added, hidden or removed.
 */
package com.fenvavel.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import com.fenvavel.R;

public class DialogUtil {
    public static void buildDialog(Context context, final View.OnClickListener onClickListener,
                                   String... str) {
        final Dialog dialog = new Dialog(context, R.style.AlbumDialogStyle);
        dialog.setCanceledOnTouchOutside(true);
        View dialogView = View.inflate(context, R.layout.album_options_dialog, null);
        dialog.setContentView(dialogView);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = DisplayUtil.getWidth(context);
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        LinearLayout options = dialogView.findViewById(R.id.items);
        // Dismisses before forwarding, so the dialog is already closing when the caller's handler
        // runs.
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                onClickListener.onClick(v);
            }
        };
        Button btn1 = dialogView.findViewById(R.id.edit_album_info);
        btn1.setOnClickListener(clickListener);
        Button btn2 = dialogView.findViewById(R.id.batch_manage_sound);
        btn2.setOnClickListener(clickListener);
        Button btn3 = dialogView.findViewById(R.id.delete_album);
        btn3.setOnClickListener(clickListener);
        dialogView.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // With more than three labels, the first two and the last go to the layout buttons, and
        // each middle label gets a new button. For 5 labels: str[0] and str[1] go on the first
        // two, str[2] and str[3] become new buttons, and str[4] goes on the third.
        if (str.length > 3) {
            Button newBtn;
            View newLine;
            btn1.setText(str[0]);
            btn2.setText(str[1]);
            for (int i = 2; i < str.length - 1; i++) {
                newBtn = new Button(context);
                newBtn.setLayoutParams(btn2.getLayoutParams());
                newBtn.setText(str[i]);
                newBtn.setBackgroundResource(R.drawable.common_view_white_button_mid);
                newBtn.setTextColor(context.getResources().getColor(R.color.main_text_yellow));
                newLine = new View(context);
                newLine.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
                newLine.setBackgroundResource(R.color.main_line_gray);
                // Both inserts use the current child count minus one, so each lands just before
                // the container's last child, giving button then divider in label order.
                options.addView(newBtn, options.getChildCount() - 1);
                options.addView(newLine, options.getChildCount() - 1);
                newBtn.setOnClickListener(clickListener);
            }
            btn3.setText(str[str.length - 1]);

        } else if (str.length == 3) {
            btn1.setText(str[0]);
            btn2.setText(str[1]);
            btn3.setText(str[2]);
        } else if (str.length == 2) {
            // Two labels hide the middle button and fill the first and last.
            btn2.setVisibility(View.GONE);
            btn1.setText(str[0]);
            btn3.setText(str[1]);
        } else {
            // One label clears the container and keeps only the first button, dropping the other
            // buttons and any dividers in it.
            btn1.setText(str[0]);
            options.removeAllViews();
            options.addView(btn1);
        }
        dialog.show();
    }
}
