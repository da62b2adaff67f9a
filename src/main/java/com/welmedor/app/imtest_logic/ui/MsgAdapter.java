/*
 * Binds the chat's messages to list rows, with one row layout registered per message view type.
 * For each row, convert first decides whether the send-time label shows by comparing the message
 * with the one before it in getData(). It then fills the sender area: incoming rows look up the
 * sender's avatar, and outgoing rows show the user's own avatar and the failed-send icon. Last, it
 * hands off to a display method for the kind of content shared. Thumbnails with no stored local
 * path are downloaded into the cache directory, and the path is saved on the message and
 * persisted; the view is redrawn only if it still shows that message. Clicks open detail screens,
 * and a shared-group click first fetches the group's details over HTTP and routes on their audit
 * status.
 */
package com.welmedor.app.imtest_logic.ui;

import android.app.Activity;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.base.library.util.XLog;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.welmedor.app.R;
import com.welmedor.app.activity.PhotoViewActivity;
import com.welmedor.app.activity.VideoActivity;
import com.welmedor.app.activity.commerce.BrandDetailInfoActivity;
import com.welmedor.app.activity.commerce.EventDetailActivity;
import com.welmedor.app.activity.community.NoteDetailActivity;
import com.welmedor.app.activity.live.LiveBaseActivity;
import com.welmedor.app.activity.live.LiveDetailRouteUtil;
import com.welmedor.app.activity.msg.MyCardActivity;
import com.welmedor.app.activity.msg.ShareGroupDetailActivity;
import com.welmedor.app.bean.ImGroupDetailVo;
import com.welmedor.app.bean.LiveBroadcastDetailVo;
import com.welmedor.app.config.SessionHelper;
import com.welmedor.app.http.HttpCall;
import com.welmedor.app.imtest_logic.audio.MessageAudioControl;
import com.welmedor.app.imtest_logic.bean.IMsg;
import com.welmedor.app.imtest_logic.bean.UserInfo;
import com.welmedor.app.imtest_logic.emoji.MoonUtil;
import com.welmedor.app.imtest_logic.helper.GroupMsgProvider;
import com.welmedor.app.imtest_logic.helper.UserInfoProvider;
import com.welmedor.app.imtest_logic.helper.VoiceHelper;
import com.welmedor.app.imtest_logic.util.IMHelper;
import com.welmedor.app.imtest_logic.util.TimeToolKit;
import com.welmedor.app.manager.UserInfoManager;
import com.welmedor.app.util.DownloadUtil;
import com.welmedor.app.util.FlexBoxFillUtil;
import com.welmedor.app.util.GlideUtil;
import com.welmedor.app.util.GsonUtil;
import com.welmedor.app.util.ScreenUtil;
import com.welmedor.app.util.XUtils;
import com.welmedor.app.widget.CenterImageSpan;
import com.welmedor.app.widget.CircleImageView;
import com.google.android.flexbox.FlexboxLayout;
import com.netease.nim.uikit.common.util.media.BitmapDecoder;
import com.netease.nim.uikit.common.util.media.ImageUtil;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import me.jessyan.progressmanager.ProgressListener;
import me.jessyan.progressmanager.ProgressManager;
import me.jessyan.progressmanager.body.ProgressInfo;

/**
 * Multi-type adapter: the item type reported by each IMsg selects the layout registered in the
 * constructor, and convert switches on the same numbers.
 */
public class MsgAdapter extends BaseMultiItemQuickAdapter<IMsg, BaseViewHolder> {
    /**
     * Fetched from MessageAudioControl.getInstance on every voice-row bind and passed to
     * VoiceHelper, so every voice row shares whatever instance that call returns.
     */
    private MessageAudioControl audioControl;
    /**
     * Gap that must be exceeded before a row shows its own time label: 300 * 1000 = 300,000 in the
     * units of getMessageTime.
     */
    private long displayMsgTimeWithInterval = 300 * 1000L;
    /**
     * Read once when the adapter is built, so later changes to the user's avatar or id are not
     * seen by this adapter instance.
     */
    private String avatarUrl = UserInfoManager.getInstance().getAvatar();
    private String myId = UserInfoManager.getInstance().getId();
    /**
     * Used to persist a message after its thumbnail download stores a local path.
     */
    private GroupMsgProvider groupMsgProvider = IMHelper.getInstance().getGroupMsgProvider();
    /**
     * Looks up incoming senders by id for their avatars in setBaseLeftView.
     */
    private UserInfoProvider userInfoProvider = IMHelper.getInstance().getUserInfoProvider();


    /**
     * Each view type number is tied to one layout; a type with no entry here has no layout and is
     * not handled by the switch in convert.
     */
    public MsgAdapter(List<IMsg> data) {
        super(data);
        addItemType(1, R.layout.chatting_list_item_left_text);
        addItemType(2, R.layout.chatting_list_item_right_text);
        addItemType(3, R.layout.chatting_list_item_left_image);
        addItemType(4, R.layout.chatting_list_item_right_image);
        addItemType(5, R.layout.chatting_list_item_left_voice);
        addItemType(6, R.layout.chatting_list_item_right_voice);
        addItemType(7, R.layout.chatting_list_item_left_video);
        addItemType(8, R.layout.chatting_list_item_right_video);
        addItemType(13, R.layout.chatting_list_item_mid_text);
        addItemType(9, R.layout.chatting_list_item_left_card);
        addItemType(10, R.layout.chatting_list_item_right_card);
        addItemType(20, R.layout.chatting_list_item_left_circle);
        addItemType(21, R.layout.chatting_list_item_right_circle);
        addItemType(16, R.layout.chatting_list_item_left_event);
        addItemType(17, R.layout.chatting_list_item_right_event);
        addItemType(18, R.layout.chatting_list_item_left_live);
        addItemType(19, R.layout.chatting_list_item_right_live);
        addItemType(14, R.layout.chatting_list_item_left_brand);
        addItemType(15, R.layout.chatting_list_item_right_brand);
        addItemType(22, R.layout.chatting_list_item_left_group);
        addItemType(23, R.layout.chatting_list_item_right_group);
    }


    /**
     * With no previous message the label always shows. Otherwise it shows only when the gap is
     * strictly greater than the interval: previous at 1,000,000 and current at 1,300,001 gives
     * 300,001 and shows, while exactly 300,000 hides it.
     */
    private void setShowTimeFlag(IMsg prevMessage, IMsg imsg, TextView textView) {
        if (prevMessage == null) {
            textView.setVisibility(View.VISIBLE);
        } else {
            // 若超过设定的时间间隔，则显示时间
            long prevTime = prevMessage.getMessageTime();
            if (imsg.getMessageTime() - prevTime > displayMsgTimeWithInterval) {
                textView.setVisibility(View.VISIBLE);
            } else {
                textView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, IMsg imsg) {
        // Adapter position minus one indexes the message before this row in getData(); for the
        // first row it is -1, so the null branch forces the time label on.
        int position = baseViewHolder.getAdapterPosition() - 1;
        if (position >= 0) {
            setShowTimeFlag(getData().get(position), imsg, baseViewHolder.getView(R.id.mv_sendtime2020));
        } else {
            setShowTimeFlag(null, imsg, baseViewHolder.getView(R.id.mv_sendtime2020));
        }
        // Incoming types get setBaseLeftView and outgoing types get setBaseRightView before the
        // content-specific method runs; both set the time text that setShowTimeFlag has just made
        // visible or hidden.
        switch (baseViewHolder.getItemViewType()) {
            case 1:
                setBaseLeftView(baseViewHolder, imsg);
                TextView textView = baseViewHolder.getView(R.id.mv_chatcontent);
                MoonUtil.identifyFaceExpression(mContext, textView,
                        imsg.getMessageContent(), 0);
                break;
            case 3:
                setBaseLeftView(baseViewHolder, imsg);
                String thImageUrl = imsg.getImageContent().getThImageUrl();
                displayImageView(baseViewHolder, imsg);
                break;
            case 22:
                setBaseLeftView(baseViewHolder, imsg);
                displayGroupView(baseViewHolder, imsg);
                break;
            case 7:
                setBaseLeftView(baseViewHolder, imsg);
                displayVideoView(baseViewHolder, imsg);
                break;
            case 14:
                setBaseLeftView(baseViewHolder, imsg);
                displayBrandView(baseViewHolder, imsg);
                break;
            case 16:
                setBaseLeftView(baseViewHolder, imsg);
                displayEventView(baseViewHolder, imsg);
                break;
            case 18:
                setBaseLeftView(baseViewHolder, imsg);
                displayLiveView(baseViewHolder, imsg);
                break;
            case 5:
                setBaseLeftView(baseViewHolder, imsg);
                displayVoiceView(baseViewHolder, imsg);
                break;
            case 9:
                setBaseLeftView(baseViewHolder, imsg);
                displayCardView(baseViewHolder, imsg);
                break;
            case 20:
                setBaseLeftView(baseViewHolder, imsg);
                displayCircleView(baseViewHolder, imsg);
                break;
            case 2:
                setBaseRightView(baseViewHolder, imsg);
                TextView textView2 = baseViewHolder.getView(R.id.mv_chatcontent);
                MoonUtil.identifyFaceExpression(mContext, textView2,
                        imsg.getMessageContent(), 0);
                break;
            case 4:
                setBaseRightView(baseViewHolder, imsg);
                String thImageUrl2 = imsg.getImageContent().getLocalImageUrl();
                displayImageView(baseViewHolder, imsg);
                break;
            case 23:
                setBaseRightView(baseViewHolder, imsg);
                displayGroupView(baseViewHolder, imsg);
                break;
            case 8:
                setBaseRightView(baseViewHolder, imsg);
                displayVideoView(baseViewHolder, imsg);
                break;
            case 15:
                setBaseRightView(baseViewHolder, imsg);
                displayBrandView(baseViewHolder, imsg);
                break;
            case 17:
                setBaseRightView(baseViewHolder, imsg);
                displayEventView(baseViewHolder, imsg);
                break;
            case 19:
                setBaseRightView(baseViewHolder, imsg);
                displayLiveView(baseViewHolder, imsg);
                break;
            case 6:
                setBaseRightView(baseViewHolder, imsg);
                displayVoiceView(baseViewHolder, imsg);
                break;
            case 10:
                setBaseRightView(baseViewHolder, imsg);
                displayCardView(baseViewHolder, imsg);
                break;
            case 21:
                setBaseRightView(baseViewHolder, imsg);
                displayCircleView(baseViewHolder, imsg);
                break;
            // This type has no sender setup: it only fills the time and the text content, with no
            // avatar or name.
            case 13:
                String time = TimeToolKit.getDateHuman(imsg.getMessageTime());
                baseViewHolder.setText(R.id.mv_sendtime2020, time);
                TextView textView3 = baseViewHolder.getView(R.id.mv_chatcontent);
                MoonUtil.identifyFaceExpression(mContext, textView3,
                        imsg.getMessageContent(), 0);
                break;
        }
        // These register child views with the base adapter's item-child listeners, so clicks and
        // long clicks on them reach listeners set on the adapter from outside; the content views
        // of most types also get direct click listeners in the display methods.
        baseViewHolder.addOnLongClickListener(R.id.mv_chatcontent);
        baseViewHolder.addOnLongClickListener(R.id.mv_userhead);
        baseViewHolder.addOnClickListener(R.id.mv_userhead);
    }


    /**
     * 直播
     */
    private void displayLiveView(BaseViewHolder baseViewHolder, IMsg imsg) {
        TextView tv_name = baseViewHolder.getView(R.id.tv_name);
        TextView tv_time = baseViewHolder.getView(R.id.tv_time);
        // Rows whose message carries no live object keep whatever text and listener the recycled
        // view already had.
        IMsg.Live live = imsg.getShareLive();
        if (live != null) {
            tv_name.setText(live.getLiveName());
            tv_time.setText(live.getLiveTime());
            View mv_chatcontent = baseViewHolder.getView(R.id.mv_chatcontent);
            mv_chatcontent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The click first fetches the live detail by id, and the start screen opens
                    // inside that callback.
                    LiveDetailRouteUtil.INSTANCE.getDetail(mContext, live.getLiveId(), new Function1<LiveBroadcastDetailVo, Unit>() {
                        @Override
                        public Unit invoke(LiveBroadcastDetailVo vo) {
                            // A logged-in user starts with -1 as the last argument; otherwise the
                            // device is registered first and the integer returned by that call is
                            // passed instead.
                            if (UserInfoManager.getInstance().isLogin()) {
                                LiveBaseActivity.Companion.start(vo, mContext, -1);
                            } else {
                                LiveDetailRouteUtil.INSTANCE.registerByDeviceId(mContext, new Function1<Integer, Unit>() {
                                    @Override
                                    public Unit invoke(Integer integer) {
                                        LiveBaseActivity.Companion.start(vo, mContext, integer);
                                        return null;
                                    }
                                });
                            }
                            // Kotlin's Function1 expects a Unit result; returning null from Java
                            // satisfies the signature.
                            return null;
                        }
                    });
                }
            });
        }
    }



    /**
     * 群组
     * @param baseViewHolder
     * @param imsg
     */
    private void displayGroupView(BaseViewHolder baseViewHolder, IMsg imsg) {
        TextView tv_group_flg = baseViewHolder.getView(R.id.tv_group_flg);
        TextView tv_name = baseViewHolder.getView(R.id.tv_name);
        CircleImageView iv_cover = baseViewHolder.getView(R.id.iv_cover);
        IMsg.ShareGroup shareGroup = imsg.getShareGroup();
        // The flag label is hidden on every bind and never shown again in this method.
        tv_group_flg.setVisibility(View.GONE);
        if (shareGroup != null) {
            // A group mark of "1" shows the plain name; any other mark gets an icon span appended.
            if (shareGroup.getGroupMark().equals("1")) {
                String groupName = shareGroup.getGroupName();
                SpannableString sStr = new SpannableString(groupName);
                tv_name.setText(sStr);
            }else {
                String groupName = shareGroup.getGroupName() + " ";
                SpannableStringBuilder builder = new SpannableStringBuilder(groupName);
                CenterImageSpan imageSpan = new CenterImageSpan(mContext, R.drawable.ic_official);
                // A trailing space is added so the image span can replace it: "Team" becomes "Team
                // " with length 5, and the span covers index 4 to 5.
                builder.setSpan(imageSpan, groupName.length() - 1, groupName.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                tv_name.setText(builder);
            }

            GlideUtil.setImage(shareGroup.getGroupIconUrl(), iv_cover, R.mipmap.default_img);
            baseViewHolder.getView(R.id.mv_chatcontent).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Group id, mark and invitation code are passed through to getGroupInfo, which
                    // does the fetch and routing.
                    getGroupInfo(mContext, shareGroup.getGroupId(), shareGroup.getGroupMark(), shareGroup.getInvitationCode());
                }
            });
        }
    }

    /**
     * 活动
     * @param baseViewHolder
     * @param imsg
     */
    private void displayEventView(BaseViewHolder baseViewHolder, IMsg imsg) {
        ImageView iv_cover = baseViewHolder.getView(R.id.iv_cover);
        TextView tv_name = baseViewHolder.getView(R.id.tv_name);
        TextView tv_place = baseViewHolder.getView(R.id.tv_place);
        TextView tv_time = baseViewHolder.getView(R.id.tv_time);
        IMsg.Event event = imsg.getShareActivity();
        // Cover, name, place and time all come from the shared event; the click opens the event
        // detail by its id.
        if (event != null) {
            GlideUtil.setImage(event.getActivityImgUrl(), iv_cover, R.mipmap.icon_default_avatar);
            tv_name.setText(event.getActivityName());
            tv_place.setText(event.getActivityAddr());
            tv_time.setText(event.getActivityTime());
            baseViewHolder.getView(R.id.mv_chatcontent).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventDetailActivity.start(mContext, event.getActivityId());
                }
            });
        }
    }

    /**
     * 笔记
     * @param baseViewHolder
     * @param imsg
     */
    private void displayCircleView(BaseViewHolder baseViewHolder, IMsg imsg) {
        ImageView iv_cover = baseViewHolder.getView(R.id.iv_cover);
        TextView tv_content = baseViewHolder.getView(R.id.tv_content);

        IMsg.Circle circle = imsg.getShareCircle();
        if (circle != null) {
            // Content type 1 hides the cover image, and any other type shows the main picture.
            if (circle.getContentType() == 1) {
                iv_cover.setVisibility(View.GONE);
            } else {
                iv_cover.setVisibility(View.VISIBLE);
                GlideUtil.setImage(circle.getMainPictureUrl(), iv_cover, R.mipmap.icon_default_avatar);
            }
            tv_content.setText(circle.getTextContent());
            baseViewHolder.getView(R.id.mv_chatcontent).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NoteDetailActivity.start(mContext, circle.getCircleId());
                }
            });
        }
    }

    /**
     * 品牌
     * @param baseViewHolder
     * @param imsg
     */
    private void displayBrandView(BaseViewHolder baseViewHolder, IMsg imsg) {
        ImageView iv_logo = baseViewHolder.getView(R.id.iv_cover);
        TextView tv_name = baseViewHolder.getView(R.id.tv_name);
        TextView tv_price = baseViewHolder.getView(R.id.tv_price);
        TextView tv_country = baseViewHolder.getView(R.id.tv_country);
        FlexboxLayout flexboxLayout = baseViewHolder.getView(R.id.flexBox_tags);
        IMsg.Brand brand = imsg.getShareBrand();

        if (brand != null) {
            GlideUtil.setImage(brand.getLogoUrl(), iv_logo, R.mipmap.icon_default_avatar);
            tv_name.setText(brand.getBrandName());
            tv_price.setText(brand.getBrandPrice());
            tv_country.setText(brand.getBrandCountry());
            // Rows are recycled, so tags from a previous bind are cleared before this brand's
            // category tags are added; without it they would pile up.
            flexboxLayout.removeAllViews();
            // A null or empty category list leaves the tag box empty.
            if (brand.getMainCategoryList() != null && brand.getMainCategoryList().size() > 0) {
                for (String type : brand.getMainCategoryList()) {
                    flexboxLayout.addView(FlexBoxFillUtil.createTextView(type, R.color.color_666, R.drawable.bg_gary666_radius_20dp_nocontent, mContext));
                }
            }
            baseViewHolder.getView(R.id.mv_chatcontent).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BrandDetailInfoActivity.Companion.start(mContext, brand.getBrandId());
                }
            });
        }
    }

    private void displayCardView(BaseViewHolder baseViewHolder, final IMsg item) {
        CircleImageView iv_avater = baseViewHolder.getView(R.id.iv_cover);
        TextView tv_name = baseViewHolder.getView(R.id.tv_name);
        TextView tv_company = baseViewHolder.getView(R.id.tv_company);
        TextView tv_sign = baseViewHolder.getView(R.id.tv_sign);
        TextView tv_position = baseViewHolder.getView(R.id.tv_position);
        IMsg.Card cardDTO = item.getCardContent();
        // Unlike the other share types, the card content is read without a null check.
        GlideUtil.setImage(cardDTO.getIconUrl(), iv_avater, R.mipmap.icon_default_avatar);
        tv_name.setText(cardDTO.getImNick());
        tv_position.setText(cardDTO.getPosition());
        tv_sign.setText(cardDTO.getSign());
        tv_company.setText(cardDTO.getCompany());
        baseViewHolder.getView(R.id.mv_chatcontent).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A card whose account id matches the current user's id opens the user's own card
                // screen; any other card opens the other-user card screen with the message's
                // target as the group id.
                String cardId = cardDTO.getAccountId();
                String groupId = String.valueOf(item.getTo());
                if (cardId.equals(myId)) {
                    MyCardActivity.start(mContext);
                } else {
                    IMOtherCardActivity.start(mContext, cardId, groupId);
                }
            }
        });
    }

    private void displayVoiceView(final BaseViewHolder baseViewHolder, IMsg item) {
        // The audio control and this adapter are handed to VoiceHelper, which sets the row's
        // playback state from them.
        audioControl = MessageAudioControl.getInstance(mContext);
        int length = item.getVoiceContent().getLength();
        TextView textView = baseViewHolder.getView(R.id.mv_chatcontent);
        // The length is shown followed by two apostrophes, so a length of 8 reads 8''.
        textView.setText(length + "''");
        // The text view is tagged with the message's app key before VoiceHelper is built with the
        // holder.
        textView.setTag(item.getAppKey());
        VoiceHelper voiceHelper = new VoiceHelper(baseViewHolder, item, audioControl, this);
        voiceHelper.controlPlaying();
        // 设置长度
        setAudioBubbleWidth(length, baseViewHolder.getView(R.id.mv_chatcontent_main_layout));
    }

    /**
     * 图片
     *
     * @param baseViewHolder
     * @param item
     */
    private void displayImageView(final BaseViewHolder baseViewHolder, IMsg item) {
        ImageView mIvThumb;
        mIvThumb = (ImageView) baseViewHolder.getView(R.id.mv_chatcontent);
        String localImageUrl = item.getImageContent().getLocalImageUrl();
        // Tags the view with the message it now shows; the download callback compares this tag so
        // a recycled view is not drawn with another message's image.
        mIvThumb.setTag(R.id.mv_chatcontent, item);
        // A stored local path is used directly and sizes the view from the file's bounds; with
        // none, a placeholder shows while the thumbnail downloads.
        if (localImageUrl != null) {
            setImageSize(localImageUrl, mIvThumb);
            GlideUtil.setImage(localImageUrl, mIvThumb, R.mipmap.default_img);
        } else {
            GlideUtil.setImage(null, mIvThumb, R.mipmap.default_img);
            downloadThumbImage(item, mIvThumb);
        }
        if (item.isMyMsg()) {
            ProgressBar progressBar = baseViewHolder.getView(R.id.progressBar);
            int sendStatus = item.getMsgSendStatus();
            // Only outgoing rows have the progress bar; a send status of 1 or 2 hides it, and any
            // other value shows it.
            if (sendStatus == 1 || sendStatus == 2) {
                progressBar.setVisibility(View.GONE);
            } else {
                progressBar.setVisibility(View.VISIBLE);
            }
        }


        mIvThumb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The clicked image uses its local path, or its thumbnail URL when none is stored.
                String chatcontent = item.getImageContent().getLocalImageUrl();
                if (chatcontent == null) {
                    chatcontent = item.getImageContent().getThImageUrl();
                }
                ArrayList<String> images = new ArrayList<>();
                // Builds the gallery from every message whose type is 3, preferring each local
                // path and falling back to the thumbnail URL when the path is empty.
                for (IMsg msg : getData()) {
                    if (msg.getMessageType() == 3) {
                        String imageUrl = msg.getImageContent().getLocalImageUrl();
                        if (TextUtils.isEmpty(imageUrl)) {
                            imageUrl = msg.getImageContent().getThImageUrl();
                        }
                        images.add(imageUrl);
                    }
                }
                // The start index is found by string match in that list; indexOf gives -1 when no
                // entry equals the clicked path.
                int position = images.indexOf(chatcontent);
                PhotoViewActivity.startImageList(mContext, position, images);
            }
        });
    }

    /**
     * 视频
     *
     * @param baseViewHolder
     * @param item
     */
    private void displayVideoView(final BaseViewHolder baseViewHolder, IMsg item) {
        IMsg.VideoDTO videoDTO = item.getVideoContent();
        baseViewHolder.setText(R.id.tv_time, videoDTO.getLength() + "''");
        ImageView mIvThumb;
        mIvThumb = (ImageView) baseViewHolder.getView(R.id.mv_chatcontent);
        String videoUrl;
        // Outgoing rows play the local video file and show send progress the same way as images;
        // incoming rows play the remote video URL.
        if (item.isMyMsg()) {
            videoUrl = videoDTO.getLocalVideoUrl();
            ProgressBar progressBar = baseViewHolder.getView(R.id.progressBar);
            int sendStatus = item.getMsgSendStatus();
            if (sendStatus == 1 || sendStatus == 2) {
                progressBar.setVisibility(View.GONE);
            } else {
                progressBar.setVisibility(View.VISIBLE);
            }
        } else {
            videoUrl = videoDTO.getVideoUrl();
        }
        String localImageUrl = videoDTO.getLocalImageUrl();
        // Same message tag and local-or-download thumbnail logic as displayImageView, but
        // downloadVideoThumbImage reads the video's remote thumbnail.
        mIvThumb.setTag(R.id.mv_chatcontent, item);
        if (localImageUrl != null) {
            setImageSize(localImageUrl, mIvThumb);
            GlideUtil.setImage(localImageUrl, mIvThumb, R.mipmap.default_img);
        } else {
            GlideUtil.setImage(null, mIvThumb, R.mipmap.default_img);
            downloadVideoThumbImage(item, mIvThumb);
        }

        mIvThumb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The URL captured at bind time is used, so it follows the outgoing or incoming
                // choice made above.
                VideoActivity.start(mContext, videoUrl);
            }
        });
    }

    private void setProgressListener(final ProgressBar progressBar) {
        // Registers a progress listener for the upload request address with the ProgressManager
        // singleton.
        ProgressManager.getInstance().addRequestListener("https://api.chat-service.example/im/file/upload", new ProgressListener() {
            @Override
            public void onProgress(ProgressInfo progressInfo) {
                XLog.e("上传进度", progressInfo.getPercent() + "");
                // Only the two end values change visibility: 0 shows the bar, 100 hides it, and
                // any value in between leaves it as it is.
                if (progressInfo.getPercent() == 0) {
                    progressBar.setVisibility(View.VISIBLE);
                } else if (progressInfo.getPercent() == 100) {
                    progressBar.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(long l, Exception e) {
                e.printStackTrace();
            }
        });
    }


    /**
     * left view base setting
     *
     * @param baseViewHolder
     * @param imsg
     */
    private void setBaseLeftView(final BaseViewHolder baseViewHolder, final IMsg imsg) {
        String time = TimeToolKit.getDateHuman(imsg.getMessageTime());
        baseViewHolder.setText(R.id.mv_sendtime2020, time);
        // The sender id is turned into a string to look up its user info; the name shown comes
        // from IMHelper.getPreName for the whole message.
        String fromId = String.valueOf(imsg.getFrom());
        UserInfo userInfo = userInfoProvider.getUserInfo(fromId);
        baseViewHolder.setText(R.id.mv_username, IMHelper.getInstance().getPreName(imsg));
        CircleImageView imageView = baseViewHolder.getView(R.id.mv_userhead);
        // With no user info the avatar view shows the default avatar.
        if (userInfo != null) {
            GlideUtil.setImage(userInfo.getIconUrl(), imageView, R.mipmap.icon_default_avatar);
        }
    }

    /**
     * right view base setting
     *
     * @param baseViewHolder
     * @param imsg
     */
    private void setBaseRightView(final BaseViewHolder baseViewHolder, final IMsg imsg) {
        String time = TimeToolKit.getDateHuman(imsg.getMessageTime());
        baseViewHolder.setText(R.id.mv_sendtime2020, time);
        ImageView imageView = baseViewHolder.getView(R.id.mv_chat_send_faild);
        // Only status 2 shows the failed-send icon; INVISIBLE rather than GONE keeps its space so
        // the bubble does not shift.
        if (imsg.getMsgSendStatus() == 2) {
            imageView.setVisibility(View.VISIBLE);
        } else {
            imageView.setVisibility(View.INVISIBLE);
        }
        CircleImageView userImageView = baseViewHolder.getView(R.id.mv_userhead);
        // Always uses the avatar URL cached at construction.
        GlideUtil.setImage(avatarUrl, userImageView, R.mipmap.icon_default_avatar);
    }

    /**
     * 设置语音消息的宽度（会根据语音的长度决定最终的宽度）
     *
     * @param length
     * @param view
     */
    private void setAudioBubbleWidth(int length, View view) {
        // 计算宽度
        int bubbleWidth = calculateBubbleWidth(length, 120);
        // The existing layout params are changed and set back, which makes the view take the new
        // width.
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.width = bubbleWidth;

        view.setLayoutParams(layoutParams);
    }

    /**
     * Largest voice bubble width: 60% of the smaller screen side, e.g. 1080 gives 648.
     */
    public static int getAudioMaxEdge() {
        return (int) (ScreenUtil.screenMin * 0.6);
    }

    /**
     * Smallest voice bubble width: 18.75% of the smaller screen side, e.g. 1080 gives (int) 202.5
     * = 202.
     */
    public static int getAudioMinEdge() {
        return (int) (ScreenUtil.screenMin * 0.1875);
    }

    /**
     * 根据时长计算语音气泡宽度
     *
     * @param duration
     * @param maxDurationSecond
     * @return
     */
    private int calculateBubbleWidth(long duration, int maxDurationSecond) {
        // Maps a length onto the range from min to max width along an arctangent curve, so short
        // lengths grow fast and long ones flatten out.
        int maxWidth = MsgAdapter.getAudioMaxEdge();
        int minWidth = MsgAdapter.getAudioMinEdge();

        int result = minWidth;
        if (duration <= 0) {
            result = minWidth;
        } else if (duration > 0 && duration <= maxDurationSecond) {
            // With min 202 and max 648: a length of 10 gives atan(1) = π/4, so (2/π)·446·(π/4) =
            // 223, plus 202 = 425. A length of 120 gives about 624, and anything over 120 goes
            // straight to 648.
            result = (int) ((2 / Math.PI) * (maxWidth - minWidth) * Math.atan(duration / 10.0) + minWidth);
        } else {
            result = maxWidth;
        }

        // Final clamp keeps the result within the min and max widths whatever the branch produced.
        if (result < minWidth) {
            result = minWidth;
        } else if (result > maxWidth) {
            result = maxWidth;
        }

        return result;
    }


    //缩略图下载完也要修改本地数据库
    private void downloadThumbImage(final IMsg message, final ImageView imageView) {
        IMsg.ImageDTO imageDTO = message.getImageContent();
        // The thumbnail is saved in the app cache directory under the last path segment of its
        // URL, e.g. ".../img/abc.jpg" is stored as "abc.jpg".
        String path = mContext.getCacheDir().getPath();
        String imageUrl = imageDTO.getThImageUrl();
        String[] strings = imageUrl.split("/");
        String fileName = strings[strings.length - 1];
        DownloadUtil.get().download(imageUrl, path, fileName, new DownloadUtil.OnDownloadListener() {
            @Override
            public void onDownloadSuccess(File file) {
                final String localImageUrl = file.getAbsolutePath();
                // The local path is written onto the message and persisted, so later binds take
                // the local branch instead of downloading again.
                imageDTO.setLocalImageUrl(localImageUrl);
                groupMsgProvider.updateMsg(message);
                // runOnUiThread needs the adapter's context to be an Activity; the view updates
                // are posted there because the download callback's thread is not fixed here.
                if (localImageUrl != null) {
                    ((Activity) mContext).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Rows are recycled while the download runs; if the view now shows a
                            // different message the image is dropped, though the path is still
                            // saved.
                            if (imageView.getTag(R.id.mv_chatcontent) != message) {
                                return;
                            }
                            setImageSize(localImageUrl, imageView);
                            GlideUtil.setImage(localImageUrl, imageView, R.mipmap.default_img);
                        }
                    });
                }
            }

            @Override
            public void onDownloading(int progress) {

            }

            @Override
            public void onDownloadFailed(Exception e) {

            }
        });
    }

    //缩略图下载完也要修改本地数据库
    private void downloadVideoThumbImage(final IMsg message, final ImageView imageView) {
        IMsg.VideoDTO videoDTO = message.getVideoContent();
        String path = mContext.getCacheDir().getPath();
        String imageUrl = videoDTO.getImageUrl();

        // A video with no remote thumbnail is not downloaded, and the view keeps the placeholder set
        // in displayVideoView.
        if (imageUrl == null)
            return;

        // The file name is taken the same way as for image thumbnails: the text after the last
        // "/".
        String[] strings = imageUrl.split("/");
        String fileName = strings[strings.length - 1];
        DownloadUtil.get().download(imageUrl, path, fileName, new DownloadUtil.OnDownloadListener() {
            @Override
            public void onDownloadSuccess(File file) {
                final String localImageUrl = file.getAbsolutePath();
                // As with image thumbnails, the path is saved on the video content and persisted
                // before the UI update.
                videoDTO.setLocalImageUrl(localImageUrl);
                groupMsgProvider.updateMsg(message);
                if (localImageUrl != null) {
                    ((Activity) mContext).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Skips the redraw when the recycled view now shows another message.
                            if (imageView.getTag(R.id.mv_chatcontent) != message) {
                                return;
                            }
                            setImageSize(localImageUrl, imageView);
                            GlideUtil.setImage(localImageUrl, imageView, R.mipmap.default_img);
                        }
                    });
                }
            }

            @Override
            public void onDownloading(int progress) {

            }

            @Override
            public void onDownloadFailed(Exception e) {

            }
        });
    }


    private void setImageSize(String imagePath, View display) {
        int[] bounds = null;
        // Returns without resizing when the path is null or its bounds cannot be read, leaving the
        // view's current size.
        bounds = imagePath != null ? BitmapDecoder.decodeBound(new File(imagePath)) : null;
        if (bounds == null) {
            return;
        }

        // bounds[0] and bounds[1] go in as width and height, and the display size is worked out
        // within the image min and max edges.
        ImageUtil.ImageSize imageSize = ImageUtil.getThumbnailDisplaySize(bounds[0], bounds[1], getImageMaxEdge(), getImageMinEdge());
        setLayoutParams(imageSize.width, imageSize.height, display);
    }

    /**
     * Largest thumbnail edge: 51.5625% of screen width, e.g. 1080 gives (int) 556.875 = 556.
     */
    public static int getImageMaxEdge() {
        return (int) (ScreenUtil.screenWidth * 0.515625);
    }

    /**
     * Smallest thumbnail edge: 23.75% of screen width, e.g. 1080 gives (int) 256.5 = 256.
     */
    public static int getImageMinEdge() {
        return (int) (ScreenUtil.screenWidth * 0.2375);
    }

    /**
     * 设置base view的宽高
     */
    protected void setLayoutParams(int width, int height, View... baseViews) {
        // Applies the same width and height to every view passed in; each must already have layout
        // params.
        for (View base : baseViews) {
            ViewGroup.LayoutParams params = base.getLayoutParams();
            params.width = width;
            params.height = height;

            base.setLayoutParams(params);
        }
    }

    private void getGroupInfo(Context context, String tId, String groupMark, String invitationCode) {
        // An empty group id shows a failure toast and makes no request.
        if (tId.isEmpty()) {
            XUtils.showFailureToast("群信息无效");
            return;
        }
        HttpCall httpCall = HttpCall.getInstance(context);
        // With no HttpCall instance the click does nothing.
        if (httpCall == null) return;
        Observer<ImGroupDetailVo> observer = new Observer<ImGroupDetailVo>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(ImGroupDetailVo imGroupDetailVo) {

                // Audit status 0 opens the group itself. Statuses 1 to 3 open the share-detail
                // screen with the group detail passed as JSON. Any other status does nothing.
                switch (imGroupDetailVo.getAuditStatus()) {
                    case 0:
                        // 0 加入
                        if (groupMark.equals("2")) {
                            // If the chat screen is already showing this group, the detail screen
                            // opens instead of a second chat; otherwise a group mark of "2" opens
                            // the team chat screen directly, and any other mark starts a team
                            // session.
                            if (TeamMessageActivity.groupId.equals(tId)) {
                                // 进入详情
                                ShareGroupDetailActivity.Companion.start(context, tId,
                                        0, GsonUtil.Object2Json2(imGroupDetailVo), invitationCode);
                            } else {
                                TeamMessageActivity.start(context, tId);
                            }
                        } else {
                            if (TeamMessageActivity.groupId.equals(tId)) {
                                ShareGroupDetailActivity.Companion.start(context,
                                        tId, 0, GsonUtil.Object2Json2(imGroupDetailVo), invitationCode);
                            } else {
                                SessionHelper.startTeamSession(context, tId);
                            }
                        }

                        break;
                    // These three statuses share one branch that opens the share-detail screen
                    // with the fetched group detail and invitation code.
                    case 1:
                    case 2:
                    case 3:
                        ShareGroupDetailActivity.Companion.start(context, tId,
                                0, GsonUtil.Object2Json2(imGroupDetailVo), invitationCode);
                        break;
                }
            }

            @Override
            public void onError(Throwable throwable) {
                // Errors are only printed; no message is shown to the user.
                throwable.printStackTrace();
            }

            @Override
            public void onComplete() {

            }
        };
        // The request sends the group id under the key "groupId"; the observer handles the
        // response when it arrives.
        Map<String, Object> map = new HashMap<>();
        map.put("groupId", tId);
        httpCall.getImGroupDetail(map, observer);
    }
}
