/*
 * Full-screen list of episode information. The strings passed in the INFO_LIST intent extra are
 * shown one per row, and the action bar is hidden. Tapping the close area, or any other call to
 * finish, ends the activity without a transition animation.
 */
package com.brinoren.sfs.tenant.common.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.brinoren.sfs.tenant.R;
import com.brinoren.sfs.tenant.module.base.activity.ModuleBaseCompatActivity;

public class EpisodeDetailActivity extends ModuleBaseCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_episode_info);
        
        // hide actionbar
        getSupportActionBar().hide();
        getSupportActionBar().setShowHideAnimationEnabled(false);

        // setting back button & close event
        findViewById(R.id.episode_info_close_layout)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // This goes through the overridden finish below, so closing from here also
                        // skips the exit animation.
                        EpisodeDetailActivity.this.finish();
                    }
                });

        // Adapter
        String[] infoArray = getIntent().getStringArrayExtra("INFO_LIST");
        // create adapter
        ArrayAdapter<String> filterAdapter =
                new ArrayAdapter<String>(
                        this,                               // current context
                        R.layout.list_module_episode_info,         // custom ListView element layout
                        infoArray);                         // Data(Array or List)

        // The adapter shows each array element in a list_module_episode_info row, in the order
        // received.
        ListView listView = (ListView) findViewById(R.id.list_view);
        listView.setAdapter(filterAdapter);
    }

    @Override
    public void finish() {
        // Passing 0 for both animations right after super.finish suppresses the closing
        // transition.
        super.finish();

        // no transition animation
        overridePendingTransition(0, 0);
    }

}
