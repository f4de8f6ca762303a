/*
 * Provides a full-screen, untitled, non-cancelable dialog that shows the dialog_load layout
 * centred on a transparent window; MainFragment shows and hides it from ad callbacks.
 */
package app.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;

import com.fenlelin.telegramPro.R;

public class LoadingDialog extends Dialog {

    public Context context;

    public LoadingDialog(Context context) {
        super(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_load);
        getWindow().setGravity(Gravity.CENTER);
        // Because it cannot be cancelled, only a dismiss call from code removes it.
        this.setCancelable(false);

    }

}
