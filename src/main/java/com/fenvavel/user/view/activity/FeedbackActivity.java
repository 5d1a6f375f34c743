/*
 * Shows the signed-in user's feedback thread and sends new text or image entries. Text goes
 * straight to save; an image is picked from the gallery, compressed to JPEG, uploaded to Qiniu
 * storage with a token from ObjectManager, and then saved as a feedback entry holding the file
 * url. The rows list is filled by the first query and extended by every successful save;
 * FeedbackAdapter reads it and nothing removes rows. newFeedback builds every entry, so every row
 * sent from here has type 1.
 */
package com.fenvavel.user.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.fenvavel.R;
import com.fenvavel.network.JBQuery;
import com.fenvavel.network.ObjectManager;
import com.fenvavel.network.callback.FindCallback;
import com.fenvavel.network.callback.ResponseListener;
import com.fenvavel.network.entity.JBFile;
import com.fenvavel.network.entity.JBObject;
import com.fenvavel.network.entity.JBUser;
import com.fenvavel.network.entity.ResponseEntity;
import com.fenvavel.network.exception.JBException;
import com.fenvavel.user.entity.FeedBackListModel;
import com.fenvavel.utils.ImageUtil;
import com.fenvavel.utils.ToastUtils;
import com.fenvavel.utils.Tools;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.qiniu.android.common.FixedZone;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The signed-in user's feedback (type 1) and the replies (other types), oldest first.
 */
public class FeedbackActivity extends Activity implements View.OnClickListener {

    /**
     * Request code that onActivityResult matches to recognize the gallery pick.
     */
    private static final int PICK_IMAGE = 1;

    private ArrayList<FeedBackListModel> rows = new ArrayList<>();
    /**
     * Created at field initialization, before onCreate, and reads rows directly.
     */
    private FeedbackAdapter adapter = new FeedbackAdapter();
    private EditText contentEt;
    private EditText contactEt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        contentEt = findViewById(R.id.feedback_content_et);
        contactEt = findViewById(R.id.feedback_contact_et);
        findViewById(R.id.feedback_send_bt).setOnClickListener(this);
        findViewById(R.id.feedback_image_bt).setOnClickListener(this);
        ((ListView) findViewById(R.id.feedback_lv)).setAdapter(adapter);
        JBQuery<JBObject> query = JBQuery.getInstance(this, "Feedback");
        // Ascending order puts the newest entry last, matching where save appends new rows.
        query.whereEqualTo("user", JBUser.getCurrentUser()).orderByAscending("createdAt");
        query.findInBackground(new FindCallback<JBObject>() {
            @Override
            public void done(List<JBObject> data) {
                for (JBObject row : data) {
                    rows.add(new FeedBackListModel(row));
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void error(JBException e) {
                showFailed();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The image button opens the picker; the only other view with this listener is the send
        // button.
        if (v.getId() == R.id.feedback_image_bt) {
            startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), PICK_IMAGE);
            return;
        }
        String content = contentEt.getText().toString().trim();
        if (content.isEmpty()) {
            ToastUtils.showToast(this, getString(R.string.feedback_empty));
            return;
        }
        JBObject feedback = newFeedback();
        feedback.put("content", content);
        feedback.put("contactInfo", contactEt.getText().toString().trim());
        // The text field is cleared at once, before the save answers.
        contentEt.setText("");
        // The shown row is built from the local object, not from the backend's answer.
        save(feedback, new FeedBackListModel(feedback));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A different request code, a cancelled pick or missing data does nothing.
        if (requestCode != PICK_IMAGE || resultCode != RESULT_OK || data == null) {
            return;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The picked file is decoded from its path and written as JPEG at quality 100 into memory
        // before any network call.
        ImageUtil.getImage(pathOf(data.getData())).compress(Bitmap.CompressFormat.JPEG, 100, out);
        final byte[] bytes = out.toByteArray();
        // A token request comes first; its data supplies the upload host, key, token and the
        // public url used below.
        ObjectManager.getUploadToken(this, new ResponseListener<ResponseEntity>() {
            @Override
            public void onResponse(ResponseEntity response) {
                final JSONObject token = response.getData();
                // The stand-in names its upload host; without one the SDK finds qiniu's own.
                String upHost = token.getString("upHost");
                Configuration config = new Configuration.Builder()
                        .zone(upHost == null ? null : new FixedZone(new String[]{upHost})).build();
                // The trailing null passes no upload options to the SDK.
                new UploadManager(config).put(bytes, token.getString("key"), token.getString("token"), new UpCompletionHandler() {
                    @Override
                    public void complete(String key, ResponseInfo info, org.json.JSONObject res) {
                        // When the upload fails, a toast appears and no feedback entry is saved.
                        if (!info.isOK()) {
                            showFailed();
                            return;
                        }
                        // An image entry carries only the file url and has no content text.
                        JBFile file = new JBFile();
                        file.put("url", token.getString("url"));
                        JBObject feedback = newFeedback();
                        feedback.put("file", file);
                        save(feedback, new FeedBackListModel(token.getString("url")));
                    }
                }, null);
            }

            @Override
            public void onError(JBException error) {
                showFailed();
            }
        });
    }

    private String pathOf(Uri uri) {
        // Non-content URIs such as file paths are returned as they are; content URIs are resolved
        // through the MediaStore DATA column.
        if (!"content".equals(uri.getScheme())) {
            return uri.getPath();
        }
        Cursor cursor = getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        cursor.moveToFirst();
        String path = cursor.getString(0);
        cursor.close();
        return path;
    }

    JBObject newFeedback() {
        JBObject feedback = new JBObject("Feedback");
        // Type 1 marks an entry sent by the user, which the adapter aligns to the right.
        feedback.put("type", 1);
        feedback.put("user", JBUser.getCurrentUser());
        return feedback;
    }

    /** Saves the user's feedback, then shows its row. */
    void save(JBObject feedback, final FeedBackListModel row) {
        // The row is appended only after the save succeeds; on failure nothing is added and a
        // toast is shown.
        ObjectManager.getInstance(this, "Feedback").saveObject(feedback, null, new ResponseListener<ResponseEntity>() {
            @Override
            public void onResponse(ResponseEntity response) {
                rows.add(row);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(JBException error) {
                showFailed();
            }
        });
    }

    void showFailed() {
        ToastUtils.showToast(this, getString(R.string.feedback_failed));
    }

    class FeedbackAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return rows.size();
        }

        @Override
        public Object getItem(int position) {
            return rows.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = View.inflate(FeedbackActivity.this, R.layout.feedback_list_item, null);
            }
            FeedBackListModel row = rows.get(position);
            ((LinearLayout) convertView).setGravity(row.getType() == 1 ? Gravity.RIGHT : Gravity.LEFT);
            TextView contentTv = Tools.ViewHolder.get(convertView, R.id.feedback_item_content_tv);
            contentTv.setText(row.getContent());
            // Text-only and image-only rows hide whichever view they have no data for.
            contentTv.setVisibility(row.getContent() == null ? View.GONE : View.VISIBLE);
            ImageView imageIv = Tools.ViewHolder.get(convertView, R.id.feedback_item_image_iv);
            ImageLoader.getInstance().displayImage(row.getFileUrl(), imageIv);
            imageIv.setVisibility(row.getFileUrl() == null ? View.GONE : View.VISIBLE);
            // A new listener is set on every getView so a recycled row opens its current image.
            imageIv.setOnClickListener(new View.OnClickListener() {
                /**
                 * The image must hold a BitmapDrawable, or the cast fails. Only bitmaps wider than 100
                 * pixels open ImagePreviewActivity with the row's image url.
                 */
                @Override
                public void onClick(View view) {
                    ImageView image = (ImageView)view;
                    Bitmap diskImage = ((BitmapDrawable)image.getDrawable()).getBitmap();
                    if (diskImage.getWidth() > 100) {
                        Intent intent = new Intent(FeedbackActivity.this, ImagePreviewActivity.class);
                        intent.putExtra("url", row.getFileUrl());
                        startActivity(intent);
                    }
                }
            });
            TextView timeTv = Tools.ViewHolder.get(convertView, R.id.feedback_item_time_tv);
            // Shows the model's creation text as the row's time label.
            timeTv.setText(row.getCreateData());
            return convertView;
        }
    }
}
