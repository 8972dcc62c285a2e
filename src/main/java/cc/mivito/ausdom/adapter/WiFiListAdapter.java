/*
 * Shows Wi-Fi access points as rows, each with a name, a signal-strength icon and a lock icon. The
 * SSID bytes are decoded by device model: model 1 reads them as UTF-8, and other models read them
 * byte by byte up to the first zero. Signal values are split into four icon buckets, and enctype
 * decides whether the lock is shown. A static unescape helper, not used by the adapter itself,
 * decodes percent-encoded UTF-8 text.
 */
package cc.mivito.ausdom.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.mivito.ausdom.deviceManager.utils.AVIOCtrlDefine.SWifiAp;
import cc.mivito.klqlock.R;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class WiFiListAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	
	private boolean needtoclearpwd = false;
	
	/**
	 * Replaced by the constructor's list, which the adapter keeps and reads directly.
	 */
	private List<SWifiAp> m_wifiList = new ArrayList<SWifiAp>();
	
	public int currentEditIndex = -1;
	
	private int deviceModel;
	
	public WiFiListAdapter(Context context, ArrayList<SWifiAp> list, int deviceModel) {
		mInflater = LayoutInflater.from(context);
		this.m_wifiList = list;
		this.deviceModel = deviceModel;
	}

	@Override
	public int getCount() {
		return m_wifiList.size();
	}

	@Override
	public Object getItem(int position) {
		return m_wifiList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.wifi_item_with_signal_encrypt, null);
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.signal = (ImageView) convertView.findViewById(R.id.signal);
			holder.lock = (ImageView) convertView.findViewById(R.id.encrypt);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		SWifiAp info = m_wifiList.get(position);
		try {
			// Model 1 decodes the SSID as UTF-8; any other model goes through getString, which
			// maps each byte to one char.
			if ( deviceModel == 1 ) {
				holder.name.setText(new String(info.ssid, "utf-8"));
			} else
				holder.name.setText(getString(info.ssid));
			
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// Four buckets: up to 25, 26–50, 51–75 and above 75. For example, signal 60 shows wifi_3,
		// and zero or negative values fall in the first bucket.
		if (info.signal <= 25) {
			holder.signal.setImageResource(R.drawable.wifi_1);
		} else if (info.signal > 25 && info.signal <= 50) {
			holder.signal.setImageResource(R.drawable.wifi_2);
		} else if (info.signal > 50 && info.signal <= 75) {
			holder.signal.setImageResource(R.drawable.wifi_3);
		} else {
			holder.signal.setImageResource(R.drawable.wifi_green);
		} 
		// enctype 1 hides the lock; every other value shows it.
		if (info.enctype == 1) {
			holder.lock.setVisibility(View.GONE);
		} else {
			holder.lock.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	public final class ViewHolder {
		public TextView name;

		public ImageView signal;
		public ImageView lock;

		public EditText pwdEdit;
		
		public TextView okBtn;
		
		public RelativeLayout pwdView;
	}
	
	/**
	 * Stops at the first zero byte or at the end of the array. Each signed byte is cast straight
	 * to char, so this suits ASCII; a byte of 0x80 or more becomes a char in U+FF80–U+FFFF.
	 */
	private static String getString(byte[] value) {
		StringBuilder result = new StringBuilder();
		for (int i = 0; i < value.length && value[i] != 0; i++)
			result.append((char) value[i]);
		return result.toString();
	}
	
	/**
	 * Turns '+' into a space and each %XX into a byte, then rebuilds UTF-8 sequences into chars.
	 * For example, %E4%B8%AD gives sum 4 with two bytes still to come, then 0x138, then 0x4E2D.
	 */
	public static String unescape(String src) {
        StringBuffer tmp = new StringBuffer();
        int length = src.length();
        int more = -1;
        int sum = 0;
        for (int pos = 0; pos < length; pos++) {
            int ch = src.charAt(pos);
            if (ch != '%') {
                if (ch == '+') {
                    ch = ' ';
                }
            } else {
                // %XX：两位十六进制字节
                pos++;
                char hi = src.charAt(pos);
                // Digits convert by subtraction and letters case-insensitively, so 'F' and 'f'
                // both give 15; the & 0xf below keeps each nibble to four bits. The input must
                // supply two characters after each %.
                int high = Character.isDigit(hi) ? hi - '0' : Character.toLowerCase(hi) + 10 - 'a';
                pos++;
                char lo = src.charAt(pos);
                int low = Character.isDigit(lo) ? lo - '0' : Character.toLowerCase(lo) + 10 - 'a';
                ch = (high & 0xf) << 4 | low & 0xf;
            }
            // 按 UTF-8 规则拼接多字节字符
            if ((ch & 0xc0) == 0x80) {
                sum = sum << 6 | ch & 0x3f;
                if (--more == 0) {
                    tmp.append((char) sum);
                }
            } else if ((ch & 0x80) == 0) {
                tmp.append((char) ch);
            } else if ((ch & 0xe0) == 0xc0) {
                sum = ch & 0x1f;
                more = 1;
            } else if ((ch & 0xf0) == 0xe0) {
                sum = ch & 0x0f;
                more = 2;
            } else if ((ch & 0xf8) == 0xf0) {
                sum = ch & 0x07;
                more = 3;
            } else if ((ch & 0xfc) == 0xf8) {
                sum = ch & 0x03;
                more = 4;
            } else {
                sum = ch & 0x01;
                more = 5;
            }
        }
        return tmp.toString();
    }
}
