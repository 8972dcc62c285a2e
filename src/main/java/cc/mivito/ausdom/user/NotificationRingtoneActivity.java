/*
 * Shows a list of eight notification sounds, marks the one stored in preferences, and on each tap
 * plays that sound and saves its raw resource id as the new notification sound. Each bean pairs a
 * display name from voiceName with a raw resource. The adapter's selection is kept in step with
 * the stored preference. One MediaPlayer field is reused across taps and is released when the
 * screen is destroyed.
 */
package cc.mivito.ausdom.user;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cc.mivito.ausdom.adapter.NoticeVoiceAdapter;
import cc.mivito.ausdom.base.BaseActivity;
import cc.mivito.ausdom.model.NoticeVoiceBean;
import cc.mivito.ausdom.utils.SharePreferenceUtil;
import cc.mivito.klqlock.R;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述：消息声音
 */
public class NotificationRingtoneActivity extends BaseActivity {

    private Context context;
    @ViewInject(R.id.texttviewtitle)
    private TextView titleText;
    @ViewInject(R.id.notice_voice_list)
    private ListView voiceListView;

    private List<NoticeVoiceBean> list;
    private MediaPlayer mediaPlayer;
    private SharePreferenceUtil sp;
    private NoticeVoiceBean[] soundListData;

    @Override
    protected void init() {
        layoutId = R.layout.activity_warning_tone;
        context = this;
        sp = new SharePreferenceUtil(this);
    }

    @Override
    protected void initViews() {
        titleText.setText(getResources().getString(R.string.notice_voice_tv));
        // Entries are matched to preferences by raw resource id, not by position, so reordering
        // this array does not break the saved choice.
        soundListData = new NoticeVoiceBean[]{
                new NoticeVoiceBean(voiceName(0), R.raw.voice_1),
                new NoticeVoiceBean(voiceName(1), R.raw.voice_2),
                new NoticeVoiceBean(voiceName(2), R.raw.voice_3),
                new NoticeVoiceBean(voiceName(3), R.raw.voice_4),
                new NoticeVoiceBean(voiceName(4), R.raw.voice_5),
                new NoticeVoiceBean(voiceName(5), R.raw.voice_6),
                new NoticeVoiceBean(voiceName(6), R.raw.voice_7),
                new NoticeVoiceBean(voiceName(7), R.raw.doorbell),
        };
        list = new ArrayList<>();
        for (NoticeVoiceBean b : soundListData) {
            list.add(b);
        }
        final NoticeVoiceAdapter listAdapter = new NoticeVoiceAdapter(this);
        listAdapter.setList(list);
        voiceListView.setAdapter(listAdapter);
        // Selects each entry whose resource id equals the stored voice. If the stored value
        // matches none of them, nothing is selected.
        for (int i = 0; i < list.size(); i++) {
            if (sp.getNoticeVoice() == list.get(i).getVoice()) {
                listAdapter.select(i);
            }
        }
        voiceListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Selection, playback and saving all happen on one tap, so the sound a user hears
                // is the one that is stored.
                listAdapter.select(position);
                palySound(listAdapter.getItem(position));
                new SharePreferenceUtil(NotificationRingtoneActivity.this).setNoticeVoice(listAdapter.getItem(position).getVoice());
            }
        });

    }

    @Override
    protected void initEvents() {

    }

    @OnClick(R.id.imageback)
    public void onClickListener(View v) {
        switch (v.getId()) {
            case R.id.imageback:
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the native player when the screen is destroyed. The field is then set to null so
        // no later code uses the released instance.
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    private void palySound(NoticeVoiceBean bean) {
        // Stops the sound already playing before creating a player for the newly tapped sound, so
        // two sounds never overlap.
        if (mediaPlayer != null)
            mediaPlayer.stop();
        try {
            // MediaPlayer.create builds and prepares a player for the raw resource, so start() can
            // be called right away. The two exceptions are caught and printed, and the screen
            // stays open.
            mediaPlayer = MediaPlayer.create(this, bean.getVoice());
            mediaPlayer.start();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }

    }

    /**
     * Maps indexes 0 to 7 to their string resources, and any other index gets an empty string.
     */
    private String voiceName(int index) {
        if (index == 0) {
            return getResources().getString(R.string.notice_voice_tv0);
        } else if (index == 1) {
            return getResources().getString(R.string.notice_voice_tv1);
        } else if (index == 2) {
            return getResources().getString(R.string.notice_voice_tv2);
        } else if (index == 3) {
            return getResources().getString(R.string.notice_voice_tv3);
        } else if (index == 4) {
            return getResources().getString(R.string.notice_voice_tv4);
        } else if (index == 5) {
            return getResources().getString(R.string.notice_voice_tv5);
        } else if (index == 6) {
            return getResources().getString(R.string.notice_voice_tv6);
        } else if (index == 7) {
            return getResources().getString(R.string.notice_voice_tv7);
        }
        return "";
    }
}
