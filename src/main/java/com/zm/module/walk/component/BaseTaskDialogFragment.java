package com.zm.module.walk.component;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.zm.module.walk.widget.RedPacketHelper;

/**
 * Base of the reward dialogs: holds the amount view and the report type (1-6) the dialog sets,
 * and flies a red packet from the amount to a target view before closing.
 */
public class BaseTaskDialogFragment extends DialogFragment {
    private TextView moneyTv;
    private int buriedPointType;

    public TextView getMoneyTv() {
        return moneyTv;
    }

    public void setMoneyTv(TextView moneyTv) {
        this.moneyTv = moneyTv;
    }

    public int getBuriedPointType() {
        return buriedPointType;
    }

    public void setBuriedPointType(int buriedPointType) {
        this.buriedPointType = buriedPointType;
    }

    /**
     * Flies a red packet from the amount view to targetView, then dismisses the dialog. Without the
     * amount view (the "main" pool calls this right after show(), before the view exists) nothing
     * flies and the dialog stays for its own timer and buttons.
     */
    public void playAnim(View targetView) {
        if (moneyTv == null || !(moneyTv.getParent() instanceof View)) {
            return;
        }
        new RedPacketHelper(moneyTv).startAnim(targetView, () -> {
            dismissAllowingStateLoss();
            return kotlin.Unit.INSTANCE;
        }, () -> kotlin.Unit.INSTANCE);
    }
}
