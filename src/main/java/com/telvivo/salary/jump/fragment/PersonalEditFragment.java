/*
 * Lets the user view and edit their profile, chiefly replacing the avatar. loadData requests the
 * user info, and respUserInfoBean fills in the avatar, name, gender and phone. Picking a photo
 * from the dialog leads through takeSuccess and showImg to an upload; respUploadFile keeps the
 * returned file id and previews the local file. Saving is allowed only once that id exists, and
 * respUpdateOwnInfoImg then closes the activity. The two password rows just open other pages.
 */
package com.telvivo.salary.jump.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvivo.base.lib.base.BaseDialog;
import com.telvivo.base.lib.base.BaseTakePhotoFragment;
import com.telvivo.base.lib.dialog.TakePhotoDialog;
import com.telvivo.base.lib.utils.TakePhotoHelper;
import com.telvivo.base.lib.utils.Views;
import com.telvivo.salary.jump.AppPageDispatch;
import com.telvivo.salary.jump.R;
import com.telvivo.salary.jump.fragment.appointer.PersonalEditAppointer;
import com.telvivo.salary.jump.model.UploadFileBean;
import com.telvivo.salary.jump.model.UserInfoBean;
import com.telvivo.salary.jump.utils.ImageDisplayUtil;
import com.bumptech.glide.Glide;
import com.jph.takephoto.model.TImage;
import com.jph.takephoto.model.TResult;

import java.io.File;
import java.util.ArrayList;

/***
 * 编辑资料
 */
public class PersonalEditFragment extends BaseTakePhotoFragment {
    PersonalEditAppointer appointer = new PersonalEditAppointer(this);

    private static int REQUEST_CODE_NAME = 100;
    private static int REQUEST_CODE_LINK_TEL = 200;
    private ImageView img_avatar;
    private TextView tv_name, tv_phone, tv_sex;
    private TakePhotoHelper helper = new TakePhotoHelper();
    /**
     * mAvatarId is set only by a successful upload and gates saving. headPath is the local file of
     * the last chosen photo and is read again when its upload returns, so picking a second photo
     * before the first upload finishes makes the preview show the newer file.
     */
    private String mAvatarId, headPath;
    private String mToken;

    public static PersonalEditFragment newInstance() {
        return new PersonalEditFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ViewGroup viewGroup = (ViewGroup) inflater.inflate(R.layout.fragment_personal_edit, container, false);
        return super.onCreateView(inflater, viewGroup, savedInstanceState);
    }

    @Override
    protected void initView(View view) {
        Views.find(view, R.id.ll_avatarPart).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTakePhotoMenu();
            }
        });

        img_avatar = Views.find(view, R.id.img_avatar);
        tv_name = Views.find(view, R.id.tv_name);
        tv_phone = Views.find(view, R.id.tv_phone);
        tv_sex = Views.find(view, R.id.tv_sex);
        //保存
        Views.find(view, R.id.tv_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // mAvatarId is only filled by respUploadFile, so saving from this screen needs a
                // photo uploaded first; otherwise the user is asked to upload again and nothing is
                // sent.
                if (TextUtils.isEmpty(mAvatarId)) {

                    showToast("请重新上传头像");
                    return;
                }
                appointer.user_editUserInfo(mAvatarId);
            }
        });

        //修改登录密码
        Views.find(view, R.id.ll_login_pwd).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppPageDispatch.beginModifyLoginPwd(getContext());
            }
        });
        //修改提现密码
        Views.find(view, R.id.ll_cash_pwd).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppPageDispatch.beginModifyCashPwd(getContext());
            }
        });
    }


    private UserInfoBean userInfoBean;

    @Override
    public void loadData() {
        appointer.user_personInfo();
    }

    /**
     * A null result shows the empty state and leaves the labels untouched; empty or null fields
     * show the unknown placeholder instead of blank text.
     */
    public void respUserInfoBean(UserInfoBean userInfoBean) {

        if (userInfoBean == null) {
            visibleNoData();
            return;
        }

        this.userInfoBean = userInfoBean;

        ImageDisplayUtil.displayAvatarFromUrl(userInfoBean.avatar, img_avatar);

        tv_name.setText(TextUtils.isEmpty(userInfoBean.name) ? "未知" : userInfoBean.name);
        tv_sex.setText(TextUtils.isEmpty(userInfoBean.gender) ? "未知" : userInfoBean.gender);
        tv_phone.setText(TextUtils.isEmpty(userInfoBean.phone) ? "未知" : userInfoBean.phone);

    }

    @Override
    public void takeCancel() {
        super.takeCancel();
    }

    @Override
    public void takeFail(TResult result, String msg) {
        super.takeFail(result, msg);
    }

    @Override
    public void takeSuccess(TResult result) {
        super.takeSuccess(result);
        // Only the success path goes on to upload; cancel and failure just defer to the base
        // class.
        showImg(result.getImages());
    }


    private void showImg(ArrayList<TImage> images) {
        if (images == null || images.size() == 0) {
            return;
        }
        // Only the first image is used, and its compressed path rather than the original file.
        headPath = images.get(0).getCompressPath();
        //上传
        appointer.uploadFile(headPath);
    }

    /***
     * 头像
     */
    private void showTakePhotoMenu() {
        TakePhotoDialog dialog = new TakePhotoDialog();
        dialog.show(getChildFragmentManager(), null);
        // The listener is matched on the clicked view's id: the take button passes true and the
        // gallery button passes false to the helper; any other id does nothing.
        dialog.setOnClickListener(new BaseDialog.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, View v, int position) {
                switch (v.getId()) {
                    case R.id.tv_take:
                        helper.takePhotoClick_head(getTakePhoto(), true);
                        break;
                    case R.id.tv_photo:
                        helper.takePhotoClick_head(getTakePhoto(), false);
                        break;

                }
            }
        });
    }


    //编辑头像(JAVA)===========================================================================

    public void respUpdateOwnInfoImg() {

        showToast("头像已更新");
        // Finishing the hosting activity after a successful save returns the user to the previous
        // screen.
        getActivity().finish();

    }

    //设置个人信息(接口)========================================================================

    public void respOwnInfo(String name, String phone) {
        showToast("编辑资料成功");
        // Only non-empty values replace the shown text; empty ones keep the current labels.
        if (!TextUtils.isEmpty(name)) {
            tv_name.setText(name);
        }

        if (!TextUtils.isEmpty(phone)) {
            tv_phone.setText(phone);
        }
    }

    //上传单个文件(接口)========================================================================

    public void respUploadFile(UploadFileBean fileBean) {

        // A null result or an empty id list leaves mAvatarId and the preview unchanged, keeping
        // any earlier id, so saving stays blocked if no upload has succeeded yet.
        if (fileBean == null) {
            return;
        }
        if (fileBean.fileIdList == null || fileBean.fileIdList.size() == 0) {
            return;
        }
        // Only the first id is kept, and the preview loads the local file at headPath instead of a
        // server address.
        mAvatarId = fileBean.fileIdList.get(0);
        Glide.with(this).load(new File(headPath)).into(img_avatar);

    }

}
