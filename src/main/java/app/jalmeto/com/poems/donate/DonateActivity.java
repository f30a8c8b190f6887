/*
 * Donation screen: onCreate inflates the layout, and initViews wires the toolbar, a two-column
 * grid adapter and two tabs, then shows the first tab. Each tab press goes through selectTab,
 * which marks that tab activated and has loadDonateItems replace the adapter's whole list with
 * seven items. A grid click comes back through onItemClick and is dispatched on the item type.
 * Type 0 items carry a code string handed to AlipayHelper, and type 1 items carry a drawable id
 * shown in DonateCodeDialog.
 */
package app.jalmeto.com.poems.donate;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.jalmeto.com.poems.R;
import app.jalmeto.com.poems.donate.adapter.DonateAdapter;
import app.jalmeto.com.poems.donate.util.AlipayHelper;
import app.jalmeto.com.poems.donate.model.DonateItem;
import app.jalmeto.com.poems.main.activity.base.BaseActivity;
import app.jalmeto.com.poems.main.config.SettingPrefs;
import app.zengpu.com.utilskit.utils.StatusBarUtils;

import java.util.ArrayList;
import java.util.List;

public class DonateActivity extends BaseActivity implements View.OnClickListener, DonateAdapter.OnItemClickListener {

    private Toolbar toolbar;
    private ImageView statusBarImage;
    private TextView alipayTab;
    private TextView wxTab;
    private RecyclerView recyclerView;
    private DonateAdapter adapter;

    /**
     * Starts the screen with a plain explicit intent and no extras; the intent sets no new-task
     * flag, so callers pass an Activity context.
     */
    public static void start(Context context) {
        Intent starter = new Intent(context, DonateActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_donate);
        // Runs after setContentView because every findViewById in initViews needs the inflated
        // layout.
        initViews();
    }

    //初始化视图
    private void initViews() {
        initToolbar();
        findViewById(R.id.tv_title_v).setBackgroundResource(
                SettingPrefs.isNightMode() ? R.mipmap.ic_gsw_white : R.mipmap.ic_gsw_black);

        alipayTab = findViewById(R.id.tv_alipay);
        wxTab = findViewById(R.id.tv_wx);
        recyclerView = findViewById(R.id.rv_list);
        // Two columns, so the seven items of either tab fill four rows, with the last item alone.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        adapter = new DonateAdapter(this);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);

        alipayTab.setOnClickListener(this);
        wxTab.setOnClickListener(this);

        // Must stay after the adapter is set up, because selectTab fills the adapter through
        // setItems.
        selectTab(0);
    }

    private void initToolbar() {
        toolbar = findViewById(R.id.toolbar);
        statusBarImage = findViewById(R.id.iv_status_bar);
        ViewGroup.LayoutParams params = statusBarImage.getLayoutParams();
        // The existing params object is edited without calling setLayoutParams; the change still
        // applies because the first layout pass has not run yet.
        params.height = StatusBarUtils.getStatusBarHeight(this);
        toolbar.setTitle("捐赠古诗文App");
        toolbar.setTitleTextColor(getResources().getColor(R.color.color_poem_title));
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);
        // 5.0以下手动为返回图标着色
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            // SRC_IN keeps the icon's shape and replaces its colors with the title color.
            toolbar.getNavigationIcon().setColorFilter(getResources().getColor(R.color.color_poem_title),
                    PorterDuff.Mode.SRC_IN);
        }
        // 点击事件
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onItemClick(DonateItem item, int position) {
        // Type values match those set in loadDonateItems: 0 for Alipay code strings and 1 for the
        // wx code images. Any other type is ignored.
        if (item.getType() == 0) {
            donateByAlipay(item.getAlipayCode());
        }
        if (item.getType() == 1) {
            DonateCodeDialog.newInstance(item.getQrCodeRes())
                    .show(getSupportFragmentManager(), "donate");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_alipay:
                selectTab(0);
                break;
            case R.id.tv_wx:
                selectTab(1);
                break;
        }
    }

    /**
     * 选择Tab
     *
     * @param position
     */
    private void selectTab(int position) {
        // Both flags are set on every call, so for position 0 or 1 exactly one tab is activated
        // and the other is cleared.
        alipayTab.setActivated(position == 0);
        wxTab.setActivated(position == 1);
        loadDonateItems(position);
    }

    /**
     * 加载捐赠数据
     *
     * @param position
     */
    private void loadDonateItems(int position) {
        // A new list is built on each tab change and replaces the adapter's content; for a
        // position other than 0 or 1 the adapter receives an empty list.
        List<DonateItem> data = new ArrayList<>();
        if (position == 0) {
            data.add(new DonateItem(0, "￥1.1", "ALIPAY_CODE_PLACEHOLDER_1"));
            data.add(new DonateItem(0, "￥2.2", "ALIPAY_CODE_PLACEHOLDER_2"));
            data.add(new DonateItem(0, "￥3.3", "ALIPAY_CODE_PLACEHOLDER_3"));
            data.add(new DonateItem(0, "￥6.6", "ALIPAY_CODE_PLACEHOLDER_4"));
            data.add(new DonateItem(0, "￥8.8", "ALIPAY_CODE_PLACEHOLDER_5"));
            data.add(new DonateItem(0, "￥12.12", "ALIPAY_CODE_PLACEHOLDER_6"));
            data.add(new DonateItem(0, "自定义捐赠", "ALIPAY_CODE_PLACEHOLDER_7"));
        } else if (position == 1) {
            // Here the third argument is a drawable resource id, not a code string; onItemClick
            // later passes it to DonateCodeDialog.
            data.add(new DonateItem(1, "￥1.1", R.mipmap.wx_code_1));
            data.add(new DonateItem(1, "￥2.2", R.mipmap.wx_code_2));
            data.add(new DonateItem(1, "￥3.3", R.mipmap.wx_code_3));
            data.add(new DonateItem(1, "￥6.6", R.mipmap.wx_code_6));
            data.add(new DonateItem(1, "￥8.8", R.mipmap.wx_code_8));
            data.add(new DonateItem(1, "￥12.12", R.mipmap.wx_code_12));
            data.add(new DonateItem(1, "自定义捐赠", R.mipmap.wx_code_custom));
        }
        adapter.setItems(data);
    }

    /**
     * 支付宝捐赠
     *
     * @param alipayCode
     */
    private void donateByAlipay(String alipayCode) {
        // When AlipayHelper reports that it is not available, the click does nothing and no
        // message is shown.
        if (AlipayHelper.isAvailable(this)) {
            AlipayHelper.donate(this, alipayCode);
        }
    }
}
