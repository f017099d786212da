/*
 * Feeds a list of password items into a list widget, showing title, account and a date for each
 * row. Each row gets a click listener that opens DetailActivity for its item. The launch goes
 * through the hosting activity's startActivityForResult, so the result returns to that activity.
 * The adapter keeps the caller's list reference itself, so changes to that list show after the
 * widget is told the data changed.
 */
package cn.obvelia.passwordkeeper.components;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.obvelia.passwordkeeper.DetailActivity;
import cn.obvelia.passwordkeeper.MainActivity;
import cn.obvelia.passwordkeeper.R;
import cn.obvelia.passwordkeeper.model.PasswordItemModel;
import cn.obvelia.passwordkeeper.util.MyDateUtil;
import cn.obvelia.passwordkeeper.util.MyDateUtilImpl;

import java.util.List;

public class PasswordItemAdapter extends BaseAdapter {

    private static final String TAG = "PasswordItemAdapter";

    private List<PasswordItemModel> passwordItemModels;

    private LayoutInflater inflater;

    private MyDateUtil myDateUtil;

    /**
     * Typed as AppCompatActivity rather than a plain Context because the click handler needs
     * startActivityForResult.
     */
    private AppCompatActivity context;

    public PasswordItemAdapter(AppCompatActivity context, List<PasswordItemModel> list) {
        passwordItemModels = list;
        inflater = LayoutInflater.from(context);
        myDateUtil = new MyDateUtilImpl(context);
        this.context = context;
    }

    @Override
    public int getCount() {
        return passwordItemModels.size();
    }

    @Override
    public Object getItem(int position) {
        return passwordItemModels.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The item id is unboxed here, so every item shown must already have an id assigned.
        return passwordItemModels.get(position).getId();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Each call inflates a fresh row; convertView is not reused.
        View view = inflater.inflate(R.layout.list_item, null);
        TextView textViewTitle = view.findViewById(R.id.tv_item_title);
        TextView textViewTime = view.findViewById(R.id.tv_item_time);
        TextView textViewAccount = view.findViewById(R.id.tv_item_account);
        PasswordItemModel passwordItemModel = passwordItemModels.get(position);

        // Shows the modify time when present, otherwise the create time. With neither, the time
        // view keeps whatever text the layout gives it.
        if (passwordItemModel.getModifyTime() != null) {
            textViewTime.setText(myDateUtil.showDate(passwordItemModel.getModifyTime()));
        } else if (passwordItemModel.getCreateTime() != null) {
            textViewTime.setText(myDateUtil.showDate(passwordItemModel.getCreateTime()));
        }
        textViewTitle.setText(passwordItemModel.getTitle());
        textViewAccount.setText(passwordItemModel.getAccount());
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The item is looked up again by the captured position when clicked, so it
                // reflects the list at click time rather than when the row was built.
                PasswordItemModel item = (PasswordItemModel) getItem(position);
                Log.d(TAG, "onClick: 列表项被点击 posi = " + position + " item = " + item.getTitle());
                Intent intent = new Intent(context, DetailActivity.class);
                Bundle bundle = new Bundle();
                // The item is nested in a Bundle under "listItem", which is stored under the extra
                // "item". The receiver has to unwrap both levels. The result comes back with
                // request code MainActivity.REQUEST_DETAIL.
                bundle.putSerializable("listItem", item);
                intent.putExtra("item", bundle);
                context.startActivityForResult(intent, MainActivity.REQUEST_DETAIL);
            }
        });
        return view;
    }
}
