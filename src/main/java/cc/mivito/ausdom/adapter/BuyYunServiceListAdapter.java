/*
 * Lists GoodsVo service packages, each row showing a price line, a name, a detail line and a
 * Glide-loaded image. The row at showSelectPosition shows a selection mark. When the adapter is
 * not in new-buy mode, each name gets a label chosen by the package type. setDate, addDate and
 * setShowSelectPosition all leave refreshing to the caller.
 */
package cc.mivito.ausdom.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cc.mivito.klqlock.R;
import cc.mivito.sdk.vo.goods.GoodsVo;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class BuyYunServiceListAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater infalter;
    private List<GoodsVo> mList = new ArrayList<>();
    /**
     * Fixed at construction: true shows plain names, false adds the type label.
     */
    private boolean newBuy = false;
    /**
     * Starts at 0, so the first row is marked until a caller changes it; a value outside the list
     * marks no row.
     */
    private int showSelectPosition = 0;

    public BuyYunServiceListAdapter(Context context, boolean newBuyAction) {
        mContext = context;
        newBuy = newBuyAction;
        infalter = LayoutInflater.from(context);
    }

    public void setDate(List<GoodsVo> list) {
        mList.clear();
        mList.addAll(list);
    }

    public void addDate(List<GoodsVo> list) {
        mList.addAll(list);
    }

    /**
     * Only stores the position; the mark moves when the list is next redrawn, for example after
     * notifyDataSetChanged.
     */
    public void setShowSelectPosition(int position) {
        showSelectPosition = position;
    }


    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = infalter.inflate(R.layout.aoni_device_buy_yun_service_list_adapter, null);
            viewHolder = new ViewHolder();
            viewHolder.detail = (TextView) convertView.findViewById(R.id.aoni_device_yun_service_list_detail);
            viewHolder.name = (TextView) convertView.findViewById(R.id.aoni_device_yun_service_list_name);
            viewHolder.pic = (ImageView) convertView.findViewById(R.id.aoni_device_yun_service_list_image);
            viewHolder.price = (TextView) convertView.findViewById(R.id.aoni_device_yun_service_list_price);
            viewHolder.selectImg = (ImageView) convertView.findViewById(R.id.aoni_device_yun_service_list_image_selected);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Visibility is set in both branches because a recycled row may still carry the mark from
        // another position.
        if (showSelectPosition == position){
            viewHolder.selectImg.setVisibility(View.VISIBLE);
        } else {
            viewHolder.selectImg.setVisibility(View.GONE);
        }
        // Joins the label, currency symbol, price, "/" and unit; symbol "$", price 9.99 and unit
        // "month" give the label followed by "$9.99/month".
        viewHolder.price.setText(mContext.getResources().getString(R.string.aoni_yun_package_price) + mList.get(position).getCurrencySymbol() + mList.get(position).getPrice() + "/" + mList.get(position).getUnit());
        String name = mList.get(position).getName();
        if (!newBuy) {
            // Calling equals on the literals means a null type does not throw. Any type other than
            // "upgrade" or "newly", null included, gets the renew label.
            if ("upgrade".equals(mList.get(position).getType())) {
                name = "(" + mContext.getResources().getString(R.string.aoni_yun_upgrade) + ")" + name;
            } else if ("newly".equals(mList.get(position).getType())) {
                name = "(" + mContext.getResources().getString(R.string.anoi_yun_newbuy) + ")" + name;
            } else {
                name = "(" + mContext.getResources().getString(R.string.aoni_yun_renew) + ")" + name;
            }
        }
        viewHolder.name.setText(name);
        viewHolder.detail.setText(mContext.getResources().getString(R.string.aoni_yun_package_describe_title) + mList.get(position).getDetails());
        // Glide replaces any earlier load aimed at this ImageView, so a recycled row does not end
        // up showing the previous package's image.
        Glide.with(mContext).load(mList.get(position).getImage()).into(viewHolder.pic);
        return convertView;
    }
    /**
     * Caches the five row views looked up when the row was first inflated.
     */
    class ViewHolder {
        TextView name;
        ImageView pic;
        TextView detail;
        TextView price;
        ImageView selectImg;

    }



}
