/*
 * Shows the popup_loading layout in a dialog using the zdwidget_dialog style; the class adds no
 * listeners or state of its own.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;

import link.zhidou.lcg.R;

public class LoadingDialog2 extends Dialog {

    public LoadingDialog2(@NonNull Context context) {
        super(context, R.style.zdwidget_dialog);
        setContentView(inflateView(LayoutInflater.from(context)));
    }

    public final View inflateView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.popup_loading, null, false);
    }
}
