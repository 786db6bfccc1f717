package app.ui;

import android.content.Intent;
import android.view.View;

public class StartActivityClickListener implements View.OnClickListener {
    public final NewUserFragment owner;

    public StartActivityClickListener(NewUserFragment owner) {
        this.owner = owner;
    }

    /**
     * Uses request code 255. Nothing starts while owner.g() is null.
     */
    @Override
    public void onClick(View v)
    {
        Intent intent = c.b.k.k.i.a(null, null, null, false, null, null, null, null);
        if (this.owner.g()!=null){
            this.owner.g().startActivityForResult(intent, 255);
        }
    }
}
