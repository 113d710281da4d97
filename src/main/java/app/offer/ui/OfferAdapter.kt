/*
 * Shows offers in a RecyclerView, with position 0 as a header row and every other position as an
 * offer card. getItemViewType picks the view type from the position, and onCreateViewHolder
 * inflates the matching layout into a TopViewHolder or OfferViewHolder. onBindViewHolder then
 * fills an offer card from the Item at the same index. Labels are read from resources once and
 * cached in AppUtils, so AppState.context must be set before the first offer is bound. Row clicks
 * go to the listener, and the order button goes to AddToCartClickListener.
 */
package app.offer.ui

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.BlendMode
import android.graphics.BlendModeColorFilter
import android.graphics.Color
import android.graphics.PorterDuff
import android.os.Build
import android.util.Base64
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RatingBar
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide

import app.core.AppUtils

import ver3.com.viet6.R
import ver3.com.viet6.showcase.ShowcaseActivity

/**
 * Positions index items directly, so items[0] sits under the header and is never shown as an offer
 * card.
 */
class OfferAdapter(var items: List<Item>, val listener: OnItemClickListener) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    interface OnItemClickListener {
        fun onItemClick(item: Item)
    }

    /**
     * View type of offer rows; the header uses 0, and both when blocks below match on these two
     * values.
     */
    val itemType = 1
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder.itemViewType) {
            0 -> {
                // These casts throw if offerSummary is not a PromoParams or the holder
                // was not created for type 0.
                val topClass = ShowcaseActivity.offerSummary as PromoParams
                val topHolder = holder as TopViewHolder
            }

            itemType -> {

                val item = items[position]

                // Read once per bind to choose between the colour-filter APIs for Q and later and
                // those for older versions.
                val sdk = Build.VERSION.SDK_INT
                val offerHolder = holder as OfferViewHolder

                with(offerHolder) {

                    title.text = item.title
                    // Each label is read from resources on first bind and cached in
                    // AppUtils for later binds. AppState.context must be non-null the
                    // first time.
                    sum.text = "${item.sum}" + "${AppUtils.currencySign ?: run {
                        AppUtils.currencySign = AppState.context!!.getString(R.string.currency_sign)
                        AppUtils.currencySign
                    }}"
                    // A null successRate would print "null %" here and then throw at the !! on the
                    // next line.
                    successRate.text = "${item.successRate} %"
                    percentProgress.progress = item.successRate!!.toInt()
                    period.text = "${item.period} ${AppUtils.days ?: run {
                        AppUtils.days = AppState.context!!.getString(R.string.days)
                        AppUtils.days
                    }}"
                    bet.text = "${item.bet} %"
                    // rating must be non-null; its value is converted to Float for the RatingBar.
                    rating.rating = item.rating!!.toFloat()
                    loanAmount.text =
                        AppUtils.loanAmount ?: run { AppUtils.loanAmount = AppState.context!!.getString(R.string.loan_amount); AppUtils.loanAmount }
                    success.text =
                        AppUtils.success ?: run { AppUtils.success = AppState.context!!.getString(R.string.success); AppUtils.success }
                    dayRange.text =
                        AppUtils.dayRange ?: run { AppUtils.dayRange = AppState.context!!.getString(R.string.day_range); AppUtils.dayRange }
                    percent.text =
                        AppUtils.percent ?: run { AppUtils.percent = AppState.context!!.getString(R.string.percent); AppUtils.percent }
                    button.text =
                        AppUtils.goToOffer ?: run { AppUtils.goToOffer = AppState.context!!.getString(R.string.go_to_offer); AppUtils.goToOffer }
                    // img must be non-null; a data URI is decoded locally, and any other string is
                    // handed to Glide unchanged as the load source.
                    if (item.img!!.startsWith("data:image")) {
                        // decodes a "data:image/...;base64,<data>" URI into a bitmap
                        fun decodeBase64Image(encodedImage: String): Bitmap? {
                            if (encodedImage.startsWith("data:image")) {
                                val separatorIndex = encodedImage.indexOf(',')
                                val metaData = encodedImage.substring(0, separatorIndex)
                                // Only base64 payloads are decoded; any other data URI returns
                                // null, and that null is passed to Glide as the load source.
                                if (metaData.endsWith(";base64")) {
                                    val base64Content = encodedImage.substring(separatorIndex + 1)
                                    val decodedBytes = Base64.decode(base64Content, Base64.DEFAULT)
                                    // decodeByteArray returns null when the bytes are not a
                                    // decodable image.
                                    return BitmapFactory.decodeByteArray(
                                        decodedBytes,
                                        0,
                                        decodedBytes.size
                                    )
                                }
                            }
                            return null
                        }
                        // Both branches load through Glide into the same ImageView, so an image
                        // left over from a recycled row is replaced either way.
                        Glide.with(itemView)
                            .load(decodeBase64Image(item.img!!))
                            .into(image)
                    } else {
                        Glide.with(itemView).load(item.img!!).into(image)
                    }

                    // The badge appears only when bestText is present; its background tint comes
                    // from bestColor.
                    if (item.bestText != null) {
                        special.text = item.bestText
                        try {

                            // BlendModeColorFilter exists only from Android Q; earlier versions
                            // use the PorterDuff overload with the same SRC_ATOP mode.
                            if (sdk >= Build.VERSION_CODES.Q) {
                                special.background.colorFilter =
                                    BlendModeColorFilter(Color.parseColor(item.bestColor), BlendMode.SRC_ATOP)
                            } else {
                                special.background.setColorFilter(
                                    Color.parseColor(item.bestColor),
                                    PorterDuff.Mode.SRC_ATOP
                                )
                            }

                        } catch (e: Exception) {
                            // Reached when bestColor cannot be parsed by Color.parseColor; the
                            // badge then gets a fixed fallback tint through the same version
                            // split.
                            if (sdk >= Build.VERSION_CODES.Q) {
                                special.background.colorFilter =
                                    BlendModeColorFilter(Color.parseColor("#0394fc"), BlendMode.SRC_ATOP)
                            } else {
                                special.background.setColorFilter(
                                    Color.parseColor("#0394fc"),
                                    PorterDuff.Mode.SRC_ATOP
                                )
                            }

                        }
                        special.visibility = View.VISIBLE
                    } else special.visibility = View.GONE
                    // A new listener is set on every bind, so a reused holder's button always
                    // targets the item bound now.
                    button.setOnClickListener(AddToCartClickListener(item))

                    // The item is looked up at click time, so the click follows the row's current
                    // adapter position rather than the one at bind time; a row being removed has none.
                    itemView.setOnClickListener {
                        if (offerHolder.bindingAdapterPosition != RecyclerView.NO_POSITION) listener.onItemClick(items[offerHolder.bindingAdapterPosition])
                    }

                }

            }

            else -> throw IllegalArgumentException()
        }
    }

    /**
     * The count includes the header position, because it is taken from items itself.
     */
    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * Only position 0 maps to the header type; for an empty list no position exists and nothing is
     * shown.
     */
    override fun getItemViewType(position: Int): Int = when (position) {
        0 -> 0

        else -> itemType
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        when (viewType) {
            0 -> {
                // attachToRoot is false because RecyclerView adds the view itself; parent is still
                // passed so that the layout's params are resolved.
                val headerView = LayoutInflater.from(parent.context).inflate(R.layout.top_recycleview_item, parent, false)
                return TopViewHolder(headerView)
            }

            itemType -> {

                val itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_view, parent, false)
                return OfferViewHolder(itemView)
            }

            else -> throw IllegalArgumentException()
        }
    }

    /**
     * Header holder with no view lookups; the type-0 bind branch only casts to it.
     */
    inner class TopViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * Views are looked up once per inflated row and reused across binds; a field is null if its id
     * is missing from item_view.
     */
    inner class OfferViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val title = itemView.findViewById<TextView>(R.id.item_tv)
        val sum = itemView.findViewById<TextView>(R.id.summa_tv)
        val loanAmount = itemView.findViewById<TextView>(R.id.loan_amount)
        val successRate = itemView.findViewById<TextView>(R.id.percent_tv)
        val percentProgress = itemView.findViewById<ProgressBar>(R.id.percent_progress)
        val success = itemView.findViewById<TextView>(R.id.success)
        val period = itemView.findViewById<TextView>(R.id.period_tv)
        val dayRange = itemView.findViewById<TextView>(R.id.day_range)
        val bet = itemView.findViewById<TextView>(R.id.bet_tv)
        val percent = itemView.findViewById<TextView>(R.id.percent)
        val image = itemView.findViewById<ImageView>(R.id.image)
        val special = itemView.findViewById<TextView>(R.id.special)
        val rating = itemView.findViewById<RatingBar>(R.id.raiting)
        val button = itemView.findViewById<TextView>(R.id.order_tv)
    }
}
