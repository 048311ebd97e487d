/*
 * Lets the user pick a bank and returns the pick to the calling screen as an activity result. The
 * "type" extra sets the mode: 1 shows a scrolling list of banks built from the static arrays
 * below, and 2 shows a panel with two options. The incoming "bank_type" marks the current choice
 * and is 1-based in both modes. A pick puts "bank_type" and the unchanged "type" into a result
 * intent, sets it with the result code RechargeActivity.MY_INTENT_BANKTYPE and finishes the
 * activity.
 */
package com.obbelix.android.account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obbelix.android.R;
import com.obbelix.android.base.activity.BaseActivity;

public class ChooseBankActivity extends BaseActivity {
    private ImageView type_zhaohang_image;
    private ImageView type_jianhang_image;
    private LinearLayout type_zhaohang;
    private LinearLayout type_jianhang;
    private LinearLayout type_one;
    private LinearLayout type_two;
    private LinearLayout Choose_back;
    private ListView bankcard_listView;
    /**
     * type defaults to 1 (list mode) and bank_type to 0 (nothing chosen) when the extras are
     * absent; both are read once in onCreate, and type is echoed back in every result.
     */
    private int type, bank_type;

    /**
     * image, code, name and remind are parallel arrays, so one index means the same bank in all
     * four. The list's row count comes from image.length and rows read name by the same index, so
     * the arrays need the same length and order. Reordering them changes which bank a returned
     * bank_type refers to.
     */
    public static int[] image = new int[]{
            R.mipmap.ccb,
            R.mipmap.abc,
            R.mipmap.boc,
            R.mipmap.icbc,
            R.mipmap.citic,
            R.mipmap.psbc,
            R.mipmap.spdb,
            R.mipmap.ceb,
            R.mipmap.cib,
            R.mipmap.pingan,
            R.mipmap.cbhb,
            R.mipmap.bos
    };

    public static String[] code = new String[]{
            "CCB",
            "ABC",
            "BOC",
            "ICBC",
            "CITIC",
            "PSBC",
            "SPDB",
            "CEB",
            "CIB",
            "PINGAN",
            "CBHB",
            "BOS"
    };

    public static String[] name = new String[]{
            "中国建设银行",
            "农业银行",
            "中国银行",
            "工商银行",
            "中信银行",
            "中国邮政储蓄",
            "浦发银行",
            "光大银行",
            "兴业银行",
            "平安银行",
            "渤海银行",
            "上海银行"
    };

    /*
     * 单笔限额/单日限额
     */
    public static String[] remind = new String[]{
            "50万元/50万元",
            "5万元/10万元",
            "5万元/50万元",
            "5万元/5万元",
            "50万元/50万元",
            "5,000元/5,000元",
            "5,000元/5,000元",
            "5万元/50万元",
            "5万元/5万元",
            "5,000元/5,000元",
            "50万元/50万元",
            "5,000元/5万元"
    };

    @Override
    protected int getContentViewId() {
        return R.layout.activity_bank_choose;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        type_zhaohang_image = find(ImageView.class, R.id.type_zhaohang_image);
        type_jianhang_image = find(ImageView.class, R.id.type_jianhang_image);
        type_zhaohang = find(LinearLayout.class, R.id.type_zhaohang);
        type_jianhang = find(LinearLayout.class, R.id.type_jianhang);
        bankcard_listView = find(ListView.class, R.id.bankcard_listView);
        type_one = find(LinearLayout.class, R.id.type_one);
        type_two = find(LinearLayout.class, R.id.type_two);
        Choose_back = find(LinearLayout.class, R.id.Choose_back);

        // The activity itself is the click listener, and onClick tells the sources apart by view
        // id.
        Choose_back.setOnClickListener(this);

        Intent intent = getIntent();
        type = intent.getIntExtra("type", 1);
        bank_type = intent.getIntExtra("bank_type", 0);

        // In list mode only the list panel is shown.
        if(type == 1){
            type_one.setVisibility(View.VISIBLE);
            type_two.setVisibility(View.GONE);

            bankAdapter = new BankAdapter();
            bankcard_listView.setAdapter(bankAdapter);
            // bank_type is 1-based while isSelect is a 0-based row index, so bank_type 3 checks
            // row 2. A bank_type of 0 leaves isSelect at -1, and a value above 12 matches no row;
            // in both cases no row is checked.
            if (bank_type > 0) {
                bankAdapter.isSelect = bank_type-1;
                bankAdapter.notifyDataSetChanged();
            }
            bankcard_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {

                    // The list position is returned plus one, so the first row comes back as
                    // bank_type 1, the same 1-based form that is read at startup.
                    bankAdapter.isSelect = position;
                    bankAdapter.notifyDataSetChanged();
                    Intent intent = new Intent();
                    intent.putExtra("bank_type", position+1);
                    intent.putExtra("type", type);
                    // The caller receives this under the result code MY_INTENT_BANKTYPE, not
                    // RESULT_OK.
                    setResult(RechargeActivity.MY_INTENT_BANKTYPE, intent);
                    finish();
                }
            });

        }else if(type == 2){
            // The two option rows get click handlers only in this mode.
            type_zhaohang.setOnClickListener(this);
            type_jianhang.setOnClickListener(this);
            type_one.setVisibility(View.GONE);
            type_two.setVisibility(View.VISIBLE);

            // Only bank_type 1 or 2 marks an option in advance; any other value leaves both check
            // images as the layout sets them.
            if(bank_type == 1){
                changeView(1);
            }else if(bank_type == 2){
                changeView(2);
            }
        }

    }

    // 点击后选择界面显示
    private void changeView(int which){
        // Shows the check image of one option and hides the other one; any value of which other
        // than 1 or 2 changes nothing.
        if(which == 1){
            type_zhaohang_image.setVisibility(View.VISIBLE);
            type_jianhang_image.setVisibility(View.GONE);
        }else if(which == 2){
            type_jianhang_image.setVisibility(View.VISIBLE);
            type_zhaohang_image.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {

        // Each matching case adds its own bank_type to this intent, and type is added after the
        // switch for every click.
        Intent intent = new Intent();

        switch (view.getId()){
            case R.id.type_zhaohang:
                changeView(1);
                intent.putExtra("bank_type", 1);
                break;

            case R.id.type_jianhang:
                changeView(2);
                intent.putExtra("bank_type", 2);
                break;

            case R.id.Choose_back:
                this.finish();
                break;
        }

        intent.putExtra("type", type);
        setResult(RechargeActivity.MY_INTENT_BANKTYPE, intent);
        this.finish();
    }

    /**
     * This adapter is created only in list mode, so it stays null when type is 2.
     */
    BankAdapter bankAdapter = null;
    public class BankAdapter extends BaseAdapter {

        /**
         * This is the 0-based index of the checked row, or -1 for none. Code outside the adapter
         * sets it and then calls notifyDataSetChanged so the list redraws.
         */
        public int isSelect = -1;

        @Override
        public int getCount() {
            // There is one row per bank, counted from image, so name must be at least this long.
            return image.length;
        }

        @Override
        public Object getItem(int position) {
            // The click handler works from the position alone, so no item object or id is needed.
            return null;
        }

        @Override
        public long getItemId(int id) {
            return 0;
        }

        @Override
        public View getView(int position, View v, ViewGroup parent) {

            ViewHolder holder = null;
            // A recycled row reuses the ViewHolder stored in its tag, which skips the findViewById
            // lookups. A new row is inflated and gets a tag here.
            if (v == null) {
                LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = inflater.inflate(R.layout.choose_bank_item, null);
                holder = new ViewHolder();
                holder.bankcard_name = ((TextView) v.findViewById(R.id.bankcard_name));
                holder.bankcard_img = ((ImageView) v.findViewById(R.id.bankcard_img));
                holder.bankcard_isChoose = ((ImageView) v.findViewById(R.id.bankcard_isChoose));
                v.setTag(holder);
            } else {
                holder = (ViewHolder) v.getTag();
            }

            holder.bankcard_name.setText(name[position]);
            holder.bankcard_img.setImageResource(image[position]);
            // The check mark is set in both branches because a recycled row may still show the
            // mark from an earlier position.
            if (isSelect == position) {
                holder.bankcard_isChoose.setVisibility(View.VISIBLE);
            } else {
                holder.bankcard_isChoose.setVisibility(View.GONE);
            }

            return v;
        }

        public final class ViewHolder {
            public TextView bankcard_name;
            public ImageView bankcard_img;
            public ImageView bankcard_isChoose;
        }
    }
}
