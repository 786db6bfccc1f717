package app.ui;

import net.BrabeNia.BrabeNiaCApp.AgreementActivity;

public class WindowFlagSetter implements Runnable{
    public final AgreementActivity activity;

    public WindowFlagSetter(AgreementActivity activity){
        this.activity=activity;
    }

    @Override
    public void run() {
        activity.getWindow().setFlags(16, 16);
    }
}
