/*
 * Shows a user's profile page: it reads the user id, name and icon from the launching intent, then
 * asks for the profile whenever the screen resumes and fills the header, follow button, join date,
 * predictions and award sections from the JSON reply. Network replies come back through onSuccess
 * and onError, keyed by request type: 0 is the profile load and 1 is the follow toggle. View
 * lookups go through findViewCached, which keeps a lazily built map from view id to view. An
 * event-bus subscription made in onCreate reloads the profile when a "sign" string arrives, and
 * onDestroy disposes of it.
 */
package com.pelmebex.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.pelmebex.common.fragment.FansFollowFragment
import com.pelmebex.common.fragment.PredictDetailFragment
import com.pelmebex.common.fragment.UserInfoFragment
import com.pelmebex.common.trend.TrendUtil
import com.pelmebex.common.util.ResourceUtil
import com.pelmebex.common.widget.CommonViewStatusLayout
import com.pelmebex.core.R
import com.pelmebex.core.base.ActivityBase
import com.pelmebex.core.callback.EventCallback
import com.pelmebex.core.domain.User
import com.pelmebex.core.domain.UserInfo
import com.pelmebex.core.domain.UserProfile
import com.pelmebex.core.net.MasterRankApi
import com.pelmebex.core.net.ResponseListener
import com.pelmebex.core.util.CommonUtils
import com.pelmebex.core.util.PrefsHelper
import com.pelmebex.core.view.HeadPortraitView
import com.pelmebex.core.view.StateViewController
import com.pelmebex.doubleball.EventBus
import com.pelmebex.kotlin.widget.AutoNewLineViewGroup
import com.pelmebex.login.UserManager
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import java.text.SimpleDateFormat
import java.util.Locale
import mango.common.navigation.FragmentSpec
import mango.common.navigation.MultiTabActivity
import org.json.JSONArray
import org.json.JSONObject

/**
 * 个人主页
 */
class SpecialistActivity : ActivityBase(), ResponseListener, View.OnClickListener, EventCallback {

    //用户id
    private var userId: String? = null

    //用户名称
    private var userName: String? = null

    //用户头像
    private var userIcon: String? = null

    //tabindex
    private var tabIndex: Int = 0

    /**
     * 获取页面名称
     * @return String
     */
    override fun getPageName(): String {
        return "my_profile"
    }

    /**
     * 初始化
     */
    private fun initView() {
        // Runs on every onResume and again on dispatch event 102, so the view fields are fetched
        // again and click listeners are bound again each time.
        setTitleVisible()
        setTitleText("个人中心")
        // 绑定控件

        headPortrait = findViewById<View>(R.id.icon) as HeadPortraitView

        descText = findViewById<View>(R.id.tv_desc) as TextView
        fansCountText = findViewById<View>(R.id.tv_fans_count) as TextView
        praiseCountText = findViewById<View>(R.id.tv_praise_count) as TextView
        praiseButton = findViewById<View>(R.id.page_header_praise) as TextView
        praiseLayout = findViewById<View>(R.id.ll_praise_count) as LinearLayout
        fansLayout = findViewById<View>(R.id.ll_fans_count) as LinearLayout

        // Uses the icon from the intent, which may be null at this point; onSuccess loads the icon
        // from the reply only when this field is still empty.
        headPortrait?.loadImage(userIcon, false)
        // The name view is left as it is when no name came with the intent; onSuccess fills it
        // later from the reply.
        if (!TextUtils.isEmpty(userName)) {
            var userNameView = findViewCached(R.id.userName) as TextView?
            userNameView?.text = userName
        }
        // Rebinding is harmless because setOnClickListener replaces any listener already set on
        // the view.
        bindClickListeners()
    }

    /**
     * 释放事件订阅
     */
    private fun releaseSubscription() {
        // Disposes and clears the reference only while the subscription is still live; an already
        // disposed subscription keeps its reference.
        signSubscription?.let {
            if (!it.isDisposed) {
                signSubscription?.dispose()
                signSubscription = null
            }
        }
    }

    //头像
    private var headPortrait: HeadPortraitView? = null

    //描述
    private var descText: TextView? = null

    //粉丝数
    private var fansCountText: TextView? = null

    //点赞数
    private var praiseCountText: TextView? = null

    //点赞按钮
    private var praiseButton: TextView? = null

    //是否follow
    private var following: Boolean = false

    //是否是自己
    private var isSelf: Boolean = false

    //粉丝人数
    private var fansCount: Int = 0

    //点赞
    private var praiseLayout: LinearLayout? = null

    //粉丝
    private var fansLayout: LinearLayout? = null

    /**
     * Set in subscribeSignEvents from onCreate and released in onDestroy.
     */
    private var signSubscription: Disposable? = null
    /**
     * Width in pixels of each prediction card, computed in computeItemWidth and used by
     * bindPredictions.
     */
    private var itemWidth: Int = 0

    /**
     * 用户信息加载
     */
    private fun loadUserInfo() {
        // Request type 0; the reply arrives in the type 0 branch of onSuccess, or in onError,
        // which offers a retry that calls this method again.
        UserManager.getInstance().loadUserInfoById(0, this, userId)
    }

    /**
     * The cache is created on first use. A lookup that returns null is stored, but it counts as a
     * miss, so the next call looks the view up again.
     */
    fun findViewCached(resId: Int): View? {
        if (null == this.viewCache) {
            this.viewCache = HashMap()
        }
        var view = this.viewCache!![resId]
        if (view == null) {
            view = this.findViewById(resId)
            this.viewCache!!.put(resId, view)
        }
        return view
    }

    /**
     * 计算预测条目宽度
     */
    private fun computeItemWidth() {
        CommonUtils.getScreenWidth(this)
        // Two cards fit across the screen. For a 1080 px screen this gives (1080 - 30 - 90) / 2 =
        // 480 px per card; the 30 also matches the left margin bindPredictions gives the second
        // card in a row.
        itemWidth = (CommonUtils.getScreenWidth(this) - 30 - 90) / 2
    }

    /**
     * 订阅事件, 收到 "sign" 时重新加载用户信息
     */
    private fun subscribeSignEvents() {
        // Events are delivered on the main thread, so loadUserInfo and the UI updates it triggers
        // run there. Only String events are observed.
        signSubscription = EventBus.getInstance().observeType(String::class.java).observeOn(AndroidSchedulers.mainThread()).subscribe(object : Consumer<String> {
            override fun accept(s: String) {
                // Other strings, such as the user id and "attention" that this class posts after a
                // follow toggle, reach this consumer but do not trigger a reload.
                if (s == "sign") {
                    this@SpecialistActivity.loadUserInfo()
                }

            }
        })
    }

    /**
     * 绑定点击事件
     */
    private fun bindClickListeners() {
        // onClick has branches only for the praise button and the two count layouts, so a click on
        // either count text view takes no branch.
        fansCountText?.setOnClickListener(this)
        praiseCountText?.setOnClickListener(this)
        praiseButton?.setOnClickListener(this)
        praiseLayout?.setOnClickListener(this)
        fansLayout?.setOnClickListener(this)
    }

    /**
     * onActivityResult
     * @param requestCode Int
     * @param resultCode Int
     * @param data Intent
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // requestCodeLogin is also the code used to open the profile editor from onClick, so this
        // handles the return from editing.
        if (requestCode == requestCodeLogin) {
            var headImage: String? = null
            // The name is refreshed from the current user whatever the result code, but only on
            // the user's own page.
            if (UserManager.getInstance().user != null && isSelf) {
                userName = UserManager.getInstance().user?.name
                var userNameView = findViewCached(R.id.userName) as TextView?
                userNameView?.text = userName
            }
            // The icon is reloaded only when the editor returned RESULT_OK.
            if (UserManager.getInstance().user != null && resultCode == Activity.RESULT_OK && headPortrait != null) {
                headImage = UserManager.getInstance()?.user?.icon
                userIcon = headImage
                headPortrait?.loadImage(headImage, false)
            }
        }
    }

    /**
     * onClick
     * @param v View
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.page_header_praise -> // 关注/编辑
            {
                // On the user's own page the button opens the profile editor with the current user
                // as its argument, and no follow request is sent.
                if (isSelf) {
                    val bundle = Bundle()
                    bundle.putParcelable("user", UserManager.getInstance().user)
                    MultiTabActivity.startFragmentForResult(this, requestCodeLogin, UserInfoFragment::class.java, bundle)
                    return
                }
                // Disabled until the type 1 reply reaches onSuccess, which prevents a second
                // toggle request while one is pending.
                praiseButton?.isEnabled = false
                // Sends the wanted state, the opposite of the current following flag; onSuccess
                // flips the flag only when the reply status is 0.
                MasterRankApi.getInstance().toggleFollow(1, this, userId, !following)
            }

            // The boolean selects the list shown: true here from the fans count, false from the
            // praise count.
            R.id.ll_fans_count -> FansFollowFragment.launch(this@SpecialistActivity, true, userId, isSelf)

            R.id.ll_praise_count -> FansFollowFragment.launch(this@SpecialistActivity, false, userId, isSelf)
        }
    }

    /**
     * onCreate
     * @param savedInstanceState Bundle?
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        this.pageName = "个人主页"

        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_specialist)
        // Runs before subscribeSignEvents and onResume, so userId and isSelf are set before the
        // first profile load.
        loadIntentArgs(intent)

        subscribeSignEvents()

        // 计算预测条目宽度
        computeItemWidth()
    }

    /**
     * onDestroy
     */
    override fun onDestroy() {
        super.onDestroy()

        // Runs after super.onDestroy, so no further "sign" event can start a reload.
        releaseSubscription()

        hideProgressDialog()
    }

    /**
     *
     * @param type Int
     * @param data Any?
     * @param ext Any?
     */
    override fun onError(type: Int, data: Any?, ext: Any?): Boolean {
        // Any failed request ends here. The content container is hidden and the state layout shows
        // the error, and its retry calls loadUserInfo. Both layouts must be present in the content
        // view, because the non-null casts throw otherwise.
        super.onError(type, data, ext)
        hideProgressDialog()
        var view = findViewCached(R.id.viewContainer) as LinearLayout
        view!!.visibility = View.GONE
        var stateViewLayout = findViewCached(R.id.stateLayout) as CommonViewStatusLayout
        stateViewLayout!!.visibility = View.VISIBLE
        var commonViewStatusLayout = findViewCached(R.id.stateLayout) as CommonViewStatusLayout
        commonViewStatusLayout!!.viewStatusManager.showRequestError(data, object : StateViewController.RetryListener {
            override fun onRetry() {
                this@SpecialistActivity.loadUserInfo()
            }
        })
        return true
    }

    /**
     * onResume
     */
    override fun onResume() {
        super.onResume()
        // Views are bound and the profile is fetched again each time the page returns to the
        // foreground, so edits made elsewhere show up.
        initView()
        loadUserInfo()
    }

    /**
     *
     * @param type Int
     * @param data Any?
     * @param ext Any?
     */
    override fun onSuccess(type: Int, data: Any?, ext: Any?) {
        // The type matches the first argument passed to the request: 0 from loadUserInfo and 1
        // from toggleFollow.
        when (type) {
            0 // 获取用户信息
            -> {
                var stateLayout = findViewCached(R.id.stateLayout) as CommonViewStatusLayout
                stateLayout!!.visibility = View.GONE
                var viewContainerLayout = findViewCached(R.id.viewContainer) as LinearLayout
                viewContainerLayout!!.visibility = View.VISIBLE
                // The reply is expected to be a JSONObject whose "data" object holds "profile",
                // "user", "user_honor", "message" and "predict".
                val response = data as JSONObject
                val jsonObject = response.optJSONObject("data")
                // Without "data" the content container stays visible but nothing is filled in, and
                // the follow button stays in whatever state it had.
                if (jsonObject == null) {
                    return
                }

                val userProfile = UserProfile.parse(jsonObject.optJSONObject("profile"))
                val userInfo = UserInfo.parse(jsonObject.optJSONObject("user"))

                // A reload sets following to the value reported in the response.
                this.following = userInfo.isFollowed

                // Text and colors depend on isSelf: other users get a follow or followed label,
                // and the user's own page gets the edit label.
                praiseButton?.visibility = View.VISIBLE
                if (!isSelf) {
                    praiseButton?.text = if (this.following) "已关注" else " + 关注 "
                    praiseButton?.setBackgroundResource(if (this.following) R.drawable.common_dialog_drable else R.drawable.get_lotteru_btn)
                    val followColor = ResourceUtil.getColorById(R.color.red4)
                    val disFollowColor = ResourceUtil.getColorById(R.color.color_888888)
                    praiseButton?.setTextColor(if (this.following) disFollowColor else followColor)
                } else {
                    praiseButton?.text = "编辑"
                    praiseButton?.setTextColor(ResourceUtil.getColorById(R.color.red4))
                }

                // Values from the intent win: the reply's icon and name are used only when the
                // field is still empty. The icon's second flag is true when vTag equals 1.
                if (TextUtils.isEmpty(userIcon) && !TextUtils.isEmpty(userInfo.icon)) {
                    userIcon = userInfo.icon
                    headPortrait?.loadImage(userIcon, userInfo.vTag == 1)
                }

                if (TextUtils.isEmpty(userName) && !TextUtils.isEmpty(userInfo.name)) {
                    userName = userInfo.name
                    var userNameView = findViewCached(R.id.userName) as TextView?
                    userNameView?.text = userName
                }

                // A non-empty description is shown in the darker color; an empty one hides the
                // view.
                if (!TextUtils.isEmpty(userProfile.desc)) {
                    CommonUtils.setViewVisibility(descText, View.VISIBLE)
                    descText?.text = userProfile.desc
                    descText?.setTextColor(ResourceUtil.getColorById(R.color.color_333333))
                } else {
                    descText?.setTextColor(ResourceUtil.getColorById(R.color.color_888888))
                    CommonUtils.setViewVisibility(descText, View.GONE)
                }

                fansCountText?.text = userProfile.fansCount.toString()
                // The count is kept in a field so that type 1 replies can add or subtract one
                // without a reload.
                this.fansCount = userProfile.fansCount

                praiseCountText?.text = userProfile.praiseCount.toString()
                descText?.visibility = if (TextUtils.isEmpty(userProfile.desc)) View.GONE else View.VISIBLE
                // Enables the button again, in case a follow request was left pending when this
                // reload arrived.
                praiseButton?.isEnabled = true



                //隐藏勋章层
                hideMedalLayout(response.optJSONObject("data").optJSONArray("user_honor"))

                //加入时间
                showJoinDate(userInfo)

                //今日动态
                hideDynamicState(response.optJSONObject("data").optJSONObject("message"))

                //预测
                showPredictions(response.optJSONObject("data").optJSONArray("predict"))

                // Each of these helpers receives part of the reply; hideLevelLayout and
                // hideArticleLayout hide their sections whatever they are given.
                hideLevelLayout(userInfo)

                hideArticleLayout(response.optJSONObject("data"))

                // Receives the whole "data" object, because showAward reads "award_count" from it.
                showAward(response.optJSONObject("data"))
            }
            1 -> {
                praiseButton?.isEnabled = true

                // The state before the toggle decides both the toast text and the new state.
                var oldFollowStatus = this.following

                // Only a status of 0 counts as success; a missing status reads as -1 and takes the
                // failure branch, which leaves following and fansCount unchanged.
                val responseStatus = (data as JSONObject).optInt("status", -1)

                if (responseStatus == 0) {
                    CommonUtils.showToast(if (oldFollowStatus) "已取消关注" else "关注成功", this)
                    // Posts the followed user's id as a String on the event bus, then flips the
                    // local state. For example, unfollowing with fansCount 10 sets following to
                    // false and shows 9.
                    EventBus.getInstance().post(userId)
                    this.following = !oldFollowStatus
                    if (this.following) {
                        fansCount++
                    } else {
                        fansCount--
                    }
                    fansCountText?.text = fansCount.toString() + ""
                } else {
                    CommonUtils.showToast(if (oldFollowStatus) "未取消关注" else "关注失败", this)
                }

                // The button is restyled on both success and failure so that it always matches the
                // following flag. This branch also sets isSelected, which the type 0 branch does
                // not.
                praiseButton?.text = if (this.following) " 已关注 " else " + 关注 "
                praiseButton?.isSelected = this.following
                val followColor = ResourceUtil.getColorById(R.color.red4)
                val disFollowColor = ResourceUtil.getColorById(R.color.color_888888)
                praiseButton?.setTextColor(if (this.following) disFollowColor else followColor)
                praiseButton?.setBackgroundResource(if (this.following) R.drawable.common_dialog_drable else R.drawable.get_lotteru_btn)

                // Posted after every toggle reply, whether it succeeded or failed.
                EventBus.getInstance().post("attention")

            }
        }
    }

    /**
     *  隐藏勋章层
     *  @param userHonorArray
     */
    private fun hideMedalLayout(userHonorArray: JSONArray?) {
        // Hides the medal section whatever the honor array holds.
        val medalLayout = findViewCached(R.id.medalLayout) as RelativeLayout
        medalLayout!!.visibility = View.GONE
    }


    /**
     *  显示预测数据
     *  @param predictArray
     */
    private fun showPredictions(predictArray: JSONArray?) {
        // A null or empty array hides the card container and the detail image and shows the
        // description text instead.
        if (predictArray == null || predictArray.length() == 0) {
            var predictContainer = findViewCached(R.id.predictContainer) as AutoNewLineViewGroup
            predictContainer!!.visibility = View.GONE
            var predictDes = findViewCached(R.id.predictDes) as TextView
            predictDes!!.visibility = View.VISIBLE
            var preDetailImg = findViewCached(R.id.preDetailImg) as ImageView
            preDetailImg!!.visibility = View.GONE
            return
        }
        var predictContainer = findViewCached(R.id.predictContainer) as AutoNewLineViewGroup
        predictContainer!!.visibility = View.VISIBLE
        var predictDes = findViewCached(R.id.predictDes) as TextView
        predictDes!!.visibility = View.GONE
        // The array is non-null and non-empty here, which bindPredictions relies on.
        bindPredictions(predictArray)
    }

    /**
     * load data
     * @param intentData Intent
     */
    private fun loadIntentArgs(intentData: Intent?) {
        // Without the intent or its "config" bundle, userId, userName and userIcon stay null,
        // tabIndex stays 0 and isSelf stays false.
        if (intentData != null) {
            // The keys read here are the ones createArguments writes.
            val bundle = intentData.getBundleExtra("config")
            if (bundle != null) {
                userId = bundle.getString(userIdKey)
                userName = bundle.getString(userNameKey)
                userIcon = bundle.getString(userIconKey)
                tabIndex = bundle.getInt(tabIndexKey)

                // The tab index is also saved to shared preferences under the same key it is read
                // from.
                PrefsHelper.getInstance().putInt(tabIndexKey, tabIndex)

                // An empty id on a logged-in session means the viewer's own profile.
                if (TextUtils.isEmpty(userId) && User.isCurrentUserLogin()) {
                    userId = User.getCurrentUser().id
                }

                // isSelf decides whether the header button edits the profile or toggles follow,
                // and whether the count lists open in own-user mode.
                if (User.getCurrentUser() != null) {
                    isSelf = User.getCurrentUser().id == userId
                }
            }
        }
    }

    /**
     * 显示加入时间
     * @param userInfo UserInfo?
     */
    private fun showJoinDate(userInfo: UserInfo?) {
        if (userInfo != null) {
            var yearOfAge = findViewCached(R.id.yearOfAge) as TextView
            // Formats createTime with the pattern yyyy-MM-dd in the China locale, behind the
            // join-time label.
            yearOfAge!!.text = String.format(Locale.CHINA, "加入时间:%s", SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(userInfo.createTime))
        } else {
            var ageContainer = findViewCached(R.id.ageContainer) as RelativeLayout
            ageContainer!!.visibility = View.GONE
        }

    }

    /**
     *今日动态
     */
    private fun hideDynamicState(dyanmicState: JSONObject?) {
        // Hides the daily activity section whatever the message object holds.
        var dyanmicStateLayout = findViewCached(R.id.dynamicStateLayout) as RelativeLayout
        dyanmicStateLayout!!.visibility = View.GONE
    }

    /**
     * 显示打赏
     * @param awardObject JSONObject
     */
    private fun showAward(awardObject: JSONObject?) {

        // A missing object or an award_count of 0 shows the no-award text and hides the detail
        // image.
        if (awardObject != null && awardObject.optInt("award_count", 0) != 0) {
            val awardLayout = findViewCached(R.id.awardLayout) as RelativeLayout
            awardLayout!!.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // Opens SpecialistFragment with requestCodeThird (105) as "type_key", plus
                    // this page's user id, name and icon.
                    MultiTabActivity.startFragmentSpec(this@SpecialistActivity, FragmentSpec(SpecialistFragment::class.java).putIntArg("type_key", requestCodeThird).putStringArg("id", this@SpecialistActivity.userId).putStringArg("name", this@SpecialistActivity.userName).putStringArg("icon", this@SpecialistActivity.userIcon))
                }

            })
            var awardDes = findViewCached(R.id.awardDes) as TextView
            awardDes!!.visibility = View.VISIBLE
            // For example, an award_count of 3 yields "共有3位用户给他打赏".
            awardDes!!.text = String.format(Locale.CHINA, "共有%d位用户给他打赏", awardObject.optInt("award_count"))

            var awardImg = findViewCached(R.id.awardImageDetail) as ImageView
            awardImg!!.visibility = View.VISIBLE
        } else {
            var awardDes = findViewCached(R.id.awardDes) as TextView
            awardDes!!.visibility = View.VISIBLE
            awardDes!!.text = "暂无打赏"

            var awardImg = findViewCached(R.id.awardImageDetail) as ImageView
            awardImg!!.visibility = View.GONE

        }

    }

    /**
     * dispatchEvent
     * @param eventType Int
     * @param args Array<out Any>
     */
    override fun dispatchEvent(eventType: Int, vararg args: Any) {
        // Codes 100 and 101 are accepted and do nothing.
        when (eventType) {
            100 -> {
            }
            101 -> {
            }
            102 -> {
                // Repeats the onCreate and onResume setup: it reads the intent arguments again,
                // recomputes the card width, rebinds the views and reloads the profile.
                this@SpecialistActivity.loadIntentArgs(intent)
                this@SpecialistActivity.computeItemWidth()
                this@SpecialistActivity.initView()
                this@SpecialistActivity.loadUserInfo()
            }
        }
    }

    /**
     * bindPredictions
     * @param currentPredicts JSONArray
     */
    private fun bindPredictions(currentPredicts: JSONArray) {
        val predictSize = currentPredicts.length()
        // At most six cards are bound: the loop stops once i reaches 6. The container must already
        // hold at least that many children, because getChildAt returns null beyond its count.
        for (i in 0 until predictSize) {
            if (i > 5) {
                break
            }
            // Children beyond the predictions are not hidden here, so their visibility comes from
            // the layout or an earlier bind.
            var predictDes = findViewCached(R.id.predictContainer) as AutoNewLineViewGroup
            val itemView = predictDes!!.getChildAt(i)
            itemView.visibility = View.VISIBLE
            val lotteryKey = (currentPredicts.get(i) as JSONObject).optString("lottery_key")
            // The key is captured per card, so each click opens the detail for its own lottery.
            itemView.setOnClickListener {
                openPredictDetail(lotteryKey, "")
            }
            val lp = LinearLayout.LayoutParams(itemWidth, ViewGroup.LayoutParams.WRAP_CONTENT)
            // Cards at even indexes start a row with no left margin, and odd indexes get a 30 px
            // left gap. For example, i = 1 gives (30, 30) and i = 2 gives (0, 30).
            if (i == 0) {
                lp.setMargins(0, 30, 0, 0)
            } else if ((i + 1) % 2 == 0) {
                lp.setMargins(30, 30, 0, 0)
            } else {
                if (i % 2 == 0) {
                    lp.setMargins(0, 30, 0, 0)
                } else {
                    lp.setMargins(30, 30, 0, 0)
                }
            }
            itemView.layoutParams = lp

            // Styling runs before the title text is set, but it changes only the image, background
            // and title color.
            applyPredictStyle(lotteryKey, itemView)
            itemView.findViewById<TextView>(R.id.preTitle).text = TrendUtil.getLotteryName((currentPredicts.get(i) as JSONObject).optString("lottery_key"))

            itemView.findViewById<TextView>(R.id.preIssue).text = String.format("%s期", (currentPredicts.get(i) as JSONObject).optString("issue"))
        }
    }

    /**
     * Only five lottery keys have a style. Any other key, an empty key or a null view leaves the
     * card as the layout drew it.
     */
    private fun applyPredictStyle(lotteryKey: String?, predictView: View?) {
        if (!lotteryKey.isNullOrEmpty() && predictView != null) {
            if ("shuangseqiu" == lotteryKey) {
                predictView.findViewById<ImageView>(R.id.preImage).setImageResource(R.drawable.icon_master_detail_ssq)
                predictView.setBackgroundResource(R.drawable.icon_master_border_ssq)
                predictView.findViewById<TextView>(R.id.preTitle).setTextColor(Color.parseColor("#F26048"))

            } else if ("daletou" == lotteryKey) {
                predictView.findViewById<ImageView>(R.id.preImage).setImageResource(R.drawable.icon_master_detail_dlt)
                predictView.setBackgroundResource(R.drawable.icon_master_border_dlt)
                predictView.findViewById<TextView>(R.id.preTitle).setTextColor(Color.parseColor("#F679B4"))
            } else if ("pailie3" == lotteryKey) {
                predictView.findViewById<ImageView>(R.id.preImage).setImageResource(R.drawable.icon_master_detail_pl3)
                predictView.setBackgroundResource(R.drawable.icon_master_border_pl3)
                predictView.findViewById<TextView>(R.id.preTitle).setTextColor(Color.parseColor("#FF8E15"))
            } else if ("qilecai" == lotteryKey) {
                predictView.findViewById<ImageView>(R.id.preImage).setImageResource(R.drawable.icon_master_detail_qilecai)
                predictView.setBackgroundResource(R.drawable.icon_master_border_qlc)
                predictView.findViewById<TextView>(R.id.preTitle).setTextColor(Color.parseColor("#D60165"))
            } else if ("fucai3d" == lotteryKey) {
                predictView.findViewById<ImageView>(R.id.preImage).setImageResource(R.drawable.icon_master_detail_f3d)
                predictView.setBackgroundResource(R.drawable.icon_master_border_f3d)
                predictView.findViewById<TextView>(R.id.preTitle).setTextColor(Color.parseColor("#82C3EF"))
            }
        }
    }

    /**
     * openPredictDetail
     * @param lotteryKey String
     * @param lotteryName String
     */
    private fun openPredictDetail(lotteryKey: String, lotteryName: String) {
        // Opens the detail for the lottery key, passing this page's user id, name and icon; the
        // lotteryName argument is not passed on.
        PredictDetailFragment.launchDetail(PredictDetailFragment::class.java, this@SpecialistActivity, lotteryKey, "", userId, true, userName, "", userIcon, "", "", 0)
    }

    /**
     * hideLevelLayout
     * @param userInfo UserInfo?
     */
    private fun hideLevelLayout(userInfo: UserInfo?) {
        //隐藏等级
        var levelLayout = findViewCached(R.id.levelLayout) as RelativeLayout
        // Hides the level section whatever userInfo holds.
        levelLayout!!.visibility = View.GONE
    }

    /**
     * hideArticleLayout
     * @param response JSONObject?
     */
    private fun hideArticleLayout(response: JSONObject?) {
        // Hides the article section whatever the response holds.
        var articleLayout = findViewCached(R.id.articleLayout) as RelativeLayout
        articleLayout!!.visibility = View.GONE
    }

    /**
     * Maps a view id to its view, or to a null lookup result; it is created by findViewCached on
     * first use.
     */
    private var viewCache: HashMap<Int, View?>? = null

    companion object ARGS {
        val tabIndexKey = "ik_tab_index"

        /**
         * Builds the bundle that loadIntentArgs reads from the intent's "config" extra.
         */
        fun createArguments(userID: String, userIcon: String, userName: String, tabIndex: Int): Bundle {
            var bundle = Bundle()
            bundle.putString(userIdKey, userID)
            bundle.putString(userNameKey, userName)
            bundle.putString(userIconKey, userIcon)
            bundle.putInt(tabIndexKey, tabIndex)
            return bundle
        }

        val userIdKey = "ik_userid"
        val userNameKey = "ik_user_name"
        val userIconKey = "ik_user_icon"


        val requestCodeFirst = 101

        val requestCodeSecond = 102

        /**
         * 打赏记录
         */
        val requestCodeThird = 105

        val requestCodeFourth = 106

        /**
         * Request code for opening the profile editor from onClick; onActivityResult matches it
         * before refreshing the name and icon.
         */
        private val requestCodeLogin = 3001
    }
}
