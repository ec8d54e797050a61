/*
 * Draws one selectable withdrawal-amount option: a balance text, an optional hot label, an
 * optional icon, an optional description and a selected or unselected look. Initial values come
 * from XML attributes read in init, which then inflates the layout, caches the child views and
 * calls updateViews to push those values into them. Afterwards, bindEntity overwrites text and
 * visibility from a WithDrawListEntity, and setSelect switches text colour, background and the
 * check icon. The view fields stay null until inflation, so every access goes through a safe call.
 */
package component

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout

import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout

import com.zm.common.util.ScreenUtils
import com.zm.common.util.StringUtils
import com.zm.libSettings.R

import data.WithDrawListEntity

class WithDrawBalanceView : ConstraintLayout {
    private var selectLayout: RelativeLayout? = null
    private var balanceView: DiscolorationTextSizeView? = null
    private var hotLabelView: AppCompatTextView? = null
    private var selectIcon: AppCompatImageView? = null
    private var ewIcon: AppCompatImageView? = null
    private var descView: AppCompatTextView? = null

    /**
     * Comes only from the balance_text attribute and stays null when the view is built from code.
     */
    private var balanceText: String? = null

    private var hotLabelText: String? = null

    /**
     * Zero means no background was given, and updateViews then leaves the label background as
     * inflated.
     */
    @DrawableRes
    private var hotLabelResId: Int = 0

    /**
     * Falls back to #FE5D43 when the XML omits the attribute, but stays 0 when the view is built
     * from code without attributes; setSelect reads 0 as "keep the current text colour".
     */
    @ColorInt
    private var select_color: Int = 0

    @ColorInt
    private var un_select_color: Int = 0

    /**
     * Holds the current look, and setSelect writes it so toggleSelect can flip it.
     */
    private var isSelected: Boolean = false
    private var isEwVisible: Boolean = false

    private var isLabelVisible = false

    constructor(context: Context) : super(context) {
        init(null)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(attrs)
    }

    /**
     * Attributes are read before inflating because updateViews, called at the end, copies these
     * fields into the child views found just after inflation.
     */
    private fun init(attrs: AttributeSet?) {
        attrs?.let {
            val obtainStyledAttributes =
                context.obtainStyledAttributes(it, R.styleable.WithDrawBalanceView)
            balanceText =
                obtainStyledAttributes.getString(R.styleable.WithDrawBalanceView_balance_text)

            hotLabelText = obtainStyledAttributes.getString(R.styleable.WithDrawBalanceView_hot_label_text)
            hotLabelResId =
                obtainStyledAttributes.getResourceId(R.styleable.WithDrawBalanceView_hot_label_resId, 0)

            isSelected =
                obtainStyledAttributes.getBoolean(R.styleable.WithDrawBalanceView_is_select, false)

            select_color = obtainStyledAttributes.getColor(
                R.styleable.WithDrawBalanceView_select_text_color, Color.parseColor("#FE5D43")
            )
            isEwVisible = obtainStyledAttributes.getBoolean(
                R.styleable.WithDrawBalanceView_is_visibility_ew, false
            )
            isLabelVisible = obtainStyledAttributes.getBoolean(
                R.styleable.WithDrawBalanceView_is_visibility_label, false
            )

            un_select_color = obtainStyledAttributes.getColor(
                R.styleable.WithDrawBalanceView_un_select_text_color,
                Color.parseColor("#333333")
            )
            // The TypedArray is released once every attribute is read and must not be used after
            // this.
            obtainStyledAttributes.recycle()
        }
        // attachToRoot is true, so the inflated hierarchy becomes a child of this layout and the
        // findViewById calls below search it.
        LayoutInflater.from(context).inflate(R.layout.view_with_draw_balance, this, true)
        selectLayout = findViewById(R.id.rl_select)
        balanceView = findViewById(R.id.tv_balance)
        selectIcon = findViewById(R.id.iv_select)
        hotLabelView = findViewById(R.id.tv_hot_label)
        ewIcon = findViewById(R.id.iv_ew)
        descView = findViewById(R.id.tv_desc)
        updateViews()
        postInit()
    }

    private fun postInit() {
    }

    private fun toggleSelect(){
        isSelected = !isSelected
        setSelect(isSelected)
    }

    /**
     * Null or empty texts leave the inflated text as it is, while label and icon visibility always
     * follow their flags; the final setSelect applies the colour and background for isSelected.
     */
    private fun updateViews() {
        //blance
        if (!StringUtils.isEmpty(balanceText)) {
            if (balanceText?.contains("元") == true) {
                balanceView?.text = balanceText
                // A text containing 元 is set as plain text first, then passed to
                // applyDiscoloration with that marker and 14sp converted to pixels.
                balanceView?.applyDiscoloration(balanceText, "元", ScreenUtils.spToPx(14f).toInt())
            } else {
                balanceView?.text = balanceText
            }

        }
        //hot_label
        if (!StringUtils.isEmpty(hotLabelText)) {
            hotLabelView?.text = hotLabelText
        }
        if (hotLabelResId!=0){
            hotLabelView?.setBackgroundResource(hotLabelResId)
        }
        // label
        if (isLabelVisible) {
            hotLabelView?.visibility = VISIBLE
        } else {
            hotLabelView?.visibility = GONE
        }

        //ew
        if (isEwVisible) {
            ewIcon?.visibility = VISIBLE
        } else {
            ewIcon?.visibility = GONE
        }
        setSelect(isSelected)
    }

    /**
     * A null entity changes nothing. Each optional part is shown only when its data is present,
     * and the label and icon flags are updated with it. For example, label "hot", an empty
     * bottom_label and type 2 give a visible label, a hidden description and a visible icon. A
     * labelResId of 0 keeps the label's current background.
     */
    fun bindEntity(entity: WithDrawListEntity?,labelResId:Int = 0){
        if (entity != null) {
            //hot_label
            if (!StringUtils.isEmpty(entity.label)) {
                hotLabelView?.text = entity.label
                if (labelResId!=0){
                    hotLabelView?.setBackgroundResource(labelResId)
                }
                isLabelVisible = true
                hotLabelView?.visibility = VISIBLE
            } else {
                isLabelVisible = false
                hotLabelView?.visibility = GONE
            }
            if (!StringUtils.isEmpty(entity.bottom_label)){
                descView?.visibility = VISIBLE
                descView?.setText(entity.bottom_label)
            }else{
                descView?.visibility = GONE
            }
            // Only type 2 shows the icon; any other value hides it.
            if (entity.type == 2) {
                isEwVisible = true
                ewIcon?.visibility = VISIBLE
            } else {
                isEwVisible = false
                ewIcon?.visibility = GONE
            }

            balanceView?.text = balanceText
            // The entity name replaces the text set just above: a name containing 元 goes through
            // applyDiscoloration, and any other name is written after getNotNullParam, so a null
            // name is not assigned directly.
            if (entity.name?.contains("元")==true) {
                //有元字的部分要做特殊变色处理
                balanceView?.applyDiscoloration(entity.name, "元", discolorationTextSize = ScreenUtils.spToPx(14f).toInt())
            }else{
                balanceView?.text = StringUtils.getNotNullParam(entity.name)
            }
        }
    }

    /**
     * Selected shows the check icon and the select background, and unselected hides the icon. A
     * colour of 0 leaves the text colour unchanged. For example, a view inflated without colour
     * attributes gets #FE5D43 when selected and #333333 when not, while one built from code keeps
     * its inflated colour.
     */
    fun setSelect(isSelect: Boolean) {
        isSelected = isSelect
        if (isSelect) {
            select_color?.let {
                if (it != 0) {
                    balanceView?.setTextColor(it)
                }
            }
            selectLayout?.setBackgroundResource(R.drawable.with_draw_balance_select_ground)
            selectIcon?.visibility = VISIBLE
        } else {
            if (un_select_color != 0) {
                balanceView?.setTextColor(un_select_color)
            }
            selectLayout?.setBackgroundResource(R.drawable.with_draw_balance_unselect_ground)
            selectIcon?.visibility = GONE
        }
    }
}
