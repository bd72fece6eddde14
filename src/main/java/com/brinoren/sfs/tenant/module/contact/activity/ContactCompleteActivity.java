/*
 * Shows the screen reached after an inquiry is sent, and returns the user to ContactSelectActivity
 * from either its button or the Back key. Both paths start that activity with
 * FLAG_ACTIVITY_CLEAR_TOP. When an instance already sits lower in the task, the screens stacked
 * above it, such as the input and confirm screens, are removed instead of being left for Back to
 * revisit.
 */
package com.brinoren.sfs.tenant.module.contact.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.Button;

import com.brinoren.sfs.tenant.R;
import com.brinoren.sfs.tenant.common.helper.ActionBarHelper;
import com.brinoren.sfs.tenant.module.base.activity.ModuleBaseActivity;

public class ContactCompleteActivity extends ModuleBaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_contact_complete);

        ActionBarHelper.setDefaultNoIndicator(this);
        ActionBarHelper.setTitle(this, getResources().getString(R.string.contact_complete_top), -1);

        Button resendButton = findViewById(R.id.contact_complete_button);
        resendButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(getBaseContext(), ContactSelectActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();

        switch (keyCode) {
            // Back is consumed on both press and release, so the default handling never finishes
            // this activity to uncover the confirm screen. Navigation starts only on release, so
            // one press launches one activity.
            case KeyEvent.KEYCODE_BACK:
                Intent intent = new Intent(getBaseContext(), ContactSelectActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    startActivity(intent);
                }
                return true;
        }
        return super.dispatchKeyEvent(event);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }
}
