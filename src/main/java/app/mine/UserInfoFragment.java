/*
 * Lets the user change avatar, nickname and sex. An avatar change runs through a permission
 * request, a gallery pick, a crop into avatarPath and then an upload through the profile
 * presenter. Name and sex changes go from dialogs straight to updateProfile. Each request shows a
 * loading indicator that onUpdateError or onUpdateSuccess dismisses. On success the returned
 * fields are copied into the AppState user, the page is redrawn, and a "userinfo" event is posted
 * so the main profile tab redraws its header too.
 */
package app.mine;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.rxbus.RxBus;
import com.valmeren.box.dnsw.R;
import com.valmeren.box.dnsw.bean.UserBean;
import com.wuhenzhizao.titlebar.widget.CommonTitleBar;

import com.bumptech.glide.Glide;
import com.tbruyelle.rxpermissions2.RxPermissions;
import app.ad.reward.ImagePickHelper;
import app.ad.reward.ImageStorage;
import app.base.AppState;
import app.base.BaseFragment;
import app.ui.dialog.DialogActionListener;
import app.ui.dialog.EditDialog;
import app.ui.dialog.SelectBottomDialog;
import app.user.presenter.ProfileContract;
import app.user.presenter.ProfilePresenterImpl;
import app.util.ClickUtils;
import app.util.StringUtils;

import java.io.File;
import java.util.Map;

public class UserInfoFragment extends BaseFragment implements View.OnClickListener,
        ProfileContract.ProfileView {

    public CommonTitleBar titleBar;
    public View headLayout;
    public View nameLayout;
    public View sexLayout;

    public ImageView headImage;
    public TextView nameText;
    public TextView sexText;

    public ProfileContract.ProfilePresenter presenter;

    /**
     * These are constant variables (final, with constant initialisers), which is what lets
     * onActivityResult use them as case labels; pick is 2 and crop is 3.
     */
    public final int requestCodeBase = 1;
    public final int requestCodePick = requestCodeBase + 1;
    public final int requestCodeCrop = requestCodeBase + 2;
    /**
     * Created on the first avatar tap and reused after that.
     */
    public RxPermissions permissions;

    /**
     * Set once in onLazyAfterView. Every crop writes to this same path, so a new avatar replaces the
     * previous file.
     */
    public String avatarPath;

    private void requestImagePick() {
        if(permissions == null) {
            permissions = new RxPermissions(this);
        }
        // The picker opens only when both permissions are granted. Otherwise a toast is shown and
        // nothing opens.
        permissions.requestEachCombined(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(permission -> {
                    if (permission.granted) {
                        // The pick result comes back to onActivityResult under requestCodePick,
                        // which then starts the crop.
                        startActivityForResult(ImagePickHelper.getPickIntent(),
                                requestCodePick);
                    } else{
                        showToast("缺少必要权限");
                    }
                });
    }

    /**
     * Reads the AppState user each time; sex "1" shows male, "2" shows female, and any other
     * value, null included, leaves the row blank.
     */
    private void refreshUserInfo(){
        UserBean user = AppState.getUser();
        if (!TextUtils.isEmpty(user.getUserImg())) {
            Glide.with(activity).load(user.getUserImg()).placeholder(R.drawable.icon_head_def)
                    .error(R.drawable.icon_head_def).into(headImage);
        }
        nameText.setText(user.getUserName());
        if ("1".equals(user.getSex())) {
            sexText.setText("男");
        } else if ("2".equals(user.getSex())) {
            sexText.setText("女");
        } else {
            sexText.setText("");
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.mine_userinfo_frg;
    }

    @Override
    public void initView(View view) {
        titleBar = view.findViewById(R.id.title_bar);
        headLayout = view.findViewById(R.id.head_layout);
        nameLayout = view.findViewById(R.id.name_layout);
        sexLayout = view.findViewById(R.id.sex_layout);
        headImage = view.findViewById(R.id.head_iv);
        nameText = view.findViewById(R.id.name_tv);
        sexText = view.findViewById(R.id.sex_tv);
    }

    @Override
    public void onLazyAfterView() {
        super.onLazyAfterView();
        // The file name is fixed, so every crop and upload uses the same file; the directory
        // string must end in a separator for the concatenated name to land inside it.
        avatarPath = ImageStorage.getImageDir(activity) + "myhead.jpg";
        titleBar.setListener(new CommonTitleBar.OnTitleBarListener() {
            @Override
            public void onClicked(View v, int action, String extra) {
                if (action == CommonTitleBar.ACTION_LEFT_BUTTON) {
                    popBack();
                }
            }
        });
        headLayout.setOnClickListener(this);
        nameLayout.setOnClickListener(this);
        sexLayout.setOnClickListener(this);

        refreshUserInfo();

        presenter = new ProfilePresenterImpl(this);
    }

    @Override
    public void onClick(View v) {
        if (!ClickUtils.isClickAllowed(v)) {
            return;
        }
        switch (v.getId()) {
            case R.id.head_layout:
                requestImagePick();
                break;
            case R.id.name_layout:
                final EditDialog nameDialog = new EditDialog(activity);
                nameDialog.setTitleText("设置昵称");
                nameDialog.show();
                nameDialog.getEditText().setHint("请输入昵称");
                nameDialog.getEditText().setText(AppState.getUser().getUserName());
                // Puts the cursor after the prefilled name, e.g. at index 4 for a four-character
                // name.
                nameDialog.getEditText().setSelection(nameDialog.getEditText().getText().toString().length());
                StringUtils.setTextFilter(activity, nameDialog.getEditText(), 10);
                nameDialog.setListener(new DialogActionListener() {
                    @Override
                    public void onAction(int action) {
                        if (action == DialogActionListener.ACTION_SECOND) {
                            // An empty trimmed entry keeps the dialog open with a toast, an
                            // unchanged name closes it with no request, and only a real change
                            // shows loading and calls updateProfile with null for the sex
                            // argument.
                            String name = nameDialog.getEditText().getText().toString().trim();
                            if (TextUtils.isEmpty(name)) {
                                showToast("请输入昵称");
                                return;
                            }
                            nameDialog.dismiss();
                            if (name.equals(AppState.getUser().getUserName())) {
                                return;
                            }
                            showLoading("修改中...");
                            presenter.updateProfile(name, null);
                        }
                    }
                });
                break;
            case R.id.sex_layout:
                final SelectBottomDialog sexDialog = new SelectBottomDialog(activity);
                sexDialog.setTitleText("选择性别");
                sexDialog.setItems(new String[]{"男", "女"});
                sexDialog.setValues(new String[]{"1", "2"});
                // Preselects the item matching the current sex; items and values are parallel
                // arrays, so male maps to "1" and female to "2", the same codes refreshUserInfo
                // reads.
                sexDialog.selectByValue(AppState.getUser().getSex());
                sexDialog.show();
                sexDialog.setListener(new SelectBottomDialog.OnSelectListener() {
                    @Override
                    public void onSelect(String item, String value) {
                        sexDialog.dismiss();
                        showLoading("修改中...");
                        presenter.updateProfile(null, value);
                    }
                });
                break;
            default:
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed pick or crop ends the flow here, before any loading indicator is
        // shown.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case requestCodePick:
                // The picked image's URI goes into the crop intent with avatarPath as its output;
                // the crop result returns as requestCodeCrop.
                startActivityForResult(ImagePickHelper.getCropIntent(data.getData(),
                        avatarPath, 1, 1, 500, 500),
                        requestCodeCrop);
                break;
            case requestCodeCrop:
                // Uploads the file the crop wrote to avatarPath; the presenter answers through
                // onUpdateSuccess or onUpdateError.
                showLoading("修改中...");
                presenter.uploadAvatar(new File(avatarPath));
                break;
            default:
        }
    }

    @Override
    public Context getViewContext() {
        return activity;
    }

    @Override
    public void onUpdateError(int error) {
        dismissLoading();
        showToast("修改失败");
    }

    @Override
    public void onUpdateSuccess(Map<String, String> response) {
        dismissLoading();
        showToast("修改成功");
        // The success toast is shown even for a null response, but then AppState does not change
        // and no event is posted.
        if (response == null) {
            return;
        }
        String name = response.get("userName");
        String sex = response.get("sex");
        String img = response.get("img");
        // Only non-empty fields overwrite the AppState user, so a name-only update leaves sex and
        // image as they were.
        if (!TextUtils.isEmpty(name)) {
            AppState.getUser().setUserName(name);
        }
        if (!TextUtils.isEmpty(sex)) {
            AppState.getUser().setSex(sex);
        }
        if (!TextUtils.isEmpty(img)) {
            AppState.getUser().setUserImg(img);
        }

        refreshUserInfo();

        // MineFragment's subscriber ignores the empty payload and reacts to the "userinfo" tag
        // alone by redrawing its header from AppState.
        RxBus.getDefault().post("", "userinfo");
    }
}
