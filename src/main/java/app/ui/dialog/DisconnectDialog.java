/*
 * Shows a non-cancelable, untitled dialog with two buttons and passes the user's choice to a
 * ConnectionListener given at construction. pos_btn calls onConfirm, neg_btn calls onCancel, and
 * each then dismisses the dialog.
 */
package app.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import app.net.api.ConnectionListener;

import com.fenlelin.telegramPro.R;

public class DisconnectDialog extends Dialog {
    public ConnectionListener listener;

    public DisconnectDialog(Context context, ConnectionListener connectionListener) {
        super(context);
        this.listener = connectionListener;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_diss);
        // Back presses and outside taps do nothing, so the user can close the dialog only through
        // one of the two buttons.
        this.setCancelable(false);

        Button disconnectButton = this.findViewById(R.id.pos_btn);
        Button cancelButton = this.findViewById(R.id.neg_btn);

        disconnectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener runs before dismiss, so its work starts while the dialog is still
                // on screen.
                listener.onConfirm();
                dismiss();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onCancel();
                dismiss();
            }
        });
    }
}
