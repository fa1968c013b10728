package dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/**
 * An alert with a title, a message and up to two buttons. A button press runs only its listener:
 * the dialog stays open until the caller dismisses it.
 */
public class AlertDialogBuilder {
    private final Context context;
    private final AlertDialog dialog;
    private View.OnClickListener positiveListener;
    private View.OnClickListener negativeListener;

    public AlertDialogBuilder(Context context) {
        this.context = context;
        dialog = new AlertDialog.Builder(context).create();
    }

    public void setTitle(CharSequence title) {
        dialog.setTitle(title);
    }

    public void setTitle(int titleId) {
        setTitle(context.getString(titleId));
    }

    public void setMessage(CharSequence message) {
        dialog.setMessage(message);
    }

    public void setMessage(int messageId) {
        setMessage(context.getString(messageId));
    }

    public void setPositiveButton(CharSequence text, View.OnClickListener listener) {
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, text, (DialogInterface.OnClickListener) null);
        positiveListener = listener;
    }

    public void setPositiveButton(int textId, View.OnClickListener listener) {
        setPositiveButton(context.getString(textId), listener);
    }

    public void setNegativeButton(CharSequence text, View.OnClickListener listener) {
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, text, (DialogInterface.OnClickListener) null);
        negativeListener = listener;
    }

    public void show() {
        dialog.show();
        // The buttons exist once shown. Their own listeners replace the one that would dismiss.
        if (positiveListener != null) {
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(positiveListener);
        }
        if (negativeListener != null) {
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(negativeListener);
        }
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
