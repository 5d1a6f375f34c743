/*
 * Lists stored play history fetched through HistoryUtils with a limit of 100, opens a tapped
 * episode in the player, and has an edit mode for deleting several rows at once. The models list
 * is the adapter's data, and the selected list holds the rows ticked in edit mode; load() rebuilds
 * both at creation and after each delete. The edit toggle and row taps arrive through two small
 * listener classes that call back into this activity. The isEdit flag decides what a tap does and
 * whether rows show their checkboxes.
 */
package com.fenvavel.user.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvavel.R;
import com.fenvavel.common.event.HistoryChangedEvent;
import com.fenvavel.play.view.activity.PlayActivity;
import com.fenvavel.utils.EpisodeRow;
import com.fenvavel.utils.Tools;
import com.fenvavel.utils.db.EpisodeDbModel;
import com.fenvavel.utils.db.HistoryUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class PlayHistoryActivity extends Activity {
    private static final int HISTORY_LIMIT = 100;

    private final List<EpisodeDbModel> models = new ArrayList<>();
    /**
     * Subset of models ticked in edit mode. It is emptied on every load and on every edit toggle,
     * so a deletion only covers rows ticked in the current edit session.
     */
    private final List<EpisodeDbModel> selected = new ArrayList<>();
    private final HistoryAdapter adapter = new HistoryAdapter();
    private boolean isEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_history);
        initView();
        load();
    }

    private void initView() {
        View deleteTv = findViewById(R.id.play_history_delete_tv);
        findViewById(R.id.play_history_edit_ll).setOnClickListener(PlayHistoryActivityEditClickListener.create(this,
                deleteTv, (ImageView) findViewById(R.id.play_history_edit_iv), (TextView) findViewById(R.id.play_history_edit_tv)));
        ListView listView = findViewById(R.id.play_history_lv);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(PlayHistoryActivityItemClickListener.create(this));
        deleteTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletes the ticked rows and posts a HistoryChangedEvent so event-bus subscribers
                // can react. It then reloads, which also clears the selection; edit mode itself
                // stays on.
                HistoryUtils.deleteHistory(selected);
                EventBus.getDefault().post(new HistoryChangedEvent());
                load();
            }
        });
    }

    private void load() {
        models.clear();
        selected.clear();
        List<EpisodeDbModel> all = HistoryUtils.getAllHistory(HISTORY_LIMIT);
        // A null result is treated as no history, leaving the list empty.
        if (all != null) {
            models.addAll(all);
        }
        adapter.notifyDataSetChanged();
    }

    void onEditClick(View bottomBar, ImageView editIv, TextView editTv, View clicked) {
        isEdit = !isEdit;
        selected.clear();
        bottomBar.setVisibility(isEdit ? View.VISIBLE : View.GONE);
        editIv.setVisibility(isEdit ? View.GONE : View.VISIBLE);
        editTv.setText(isEdit ? R.string.play_history_done : R.string.play_history_edit);
        adapter.notifyDataSetChanged();
    }

    void onHistoryItemClick(AdapterView<?> parent, View view, int position, long id) {
        EpisodeDbModel model = models.get(position);
        if (isEdit) {
            // remove returns false when the model was not ticked, so one tap toggles it: a ticked
            // row is unticked and any other row is added.
            if (!selected.remove(model)) {
                selected.add(model);
            }
            adapter.notifyDataSetChanged();
        } else {
            Intent intent = new Intent(this, PlayActivity.class);
            intent.putExtra("episodeId", model.objId);
            startActivity(intent);
        }
    }

    private class HistoryAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return models.size();
        }

        @Override
        public Object getItem(int position) {
            return models.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = View.inflate(PlayHistoryActivity.this, R.layout.play_history_item, null);
            }
            EpisodeDbModel model = models.get(position);
            CheckBox selectCb = Tools.ViewHolder.get(convertView, R.id.play_history_select_cb);
            // Recycled rows keep their old checkbox state, so visibility and the checked state are
            // set on every bind from isEdit and the selected list.
            selectCb.setVisibility(isEdit ? View.VISIBLE : View.GONE);
            selectCb.setChecked(selected.contains(model));
            EpisodeRow.bind(convertView, position == 0, model.title, model.content, model.length, model.cover);
            return convertView;
        }
    }
}
