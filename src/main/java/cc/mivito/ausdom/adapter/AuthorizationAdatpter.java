package cc.mivito.ausdom.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cc.mivito.ausdom.model.AuthorizationBean;
import cc.mivito.ausdom.utils.DateUtil;
import cc.mivito.klqlock.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Sharing list of a camera: the account each authorization went to and when it was made.
 */
public class AuthorizationAdatpter extends BaseAdapter {

    private Context context;
    private ArrayList<AuthorizationBean> mList = new ArrayList<AuthorizationBean>();
    private LayoutInflater infalter;

    public AuthorizationAdatpter(Context context) {
        this.context = context;
        this.infalter = LayoutInflater.from(context);
    }

    /**
     * Replaces the rows with a copy of list, so the caller may keep changing its own list.
     */
    public void addData(List<AuthorizationBean> list) {
        mList.clear();
        mList.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public AuthorizationBean getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // With a null parent the root's layout_ attributes from the XML are not applied.
            convertView = infalter.inflate(R.layout.authorization_item_view, null);
            holder = new ViewHolder();
            holder.account = (TextView) convertView.findViewById(R.id.authorization_account);
            holder.createTime = (TextView) convertView.findViewById(R.id.authorization_time);
            convertView.setTag(holder);
        } else {
            // A recycled row carries its holder in the tag, so the views are looked up only once
            // per row.
            holder = (ViewHolder) convertView.getTag();
        }

        // Both fields are set on every call, because a recycled row still shows the previous row's
        // text. Multiplying by 1000L makes the product long, so an int seconds value cannot
        // overflow.
        AuthorizationBean item = mList.get(position);
        holder.account.setText(item.getEmail_account());
        // The server gives the time in seconds, like the other server times the app shows.
        holder.createTime.setText(DateUtil.toMediumDateTimeString(item.getCreate_data() * 1000L));

        return convertView;
    }

    class ViewHolder {
        TextView account;
        TextView createTime;
    }
}
