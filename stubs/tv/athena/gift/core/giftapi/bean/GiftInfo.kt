package tv.athena.gift.core.giftapi.bean

/**
 * Stand-in for the gift SDK's gift description (not served): id, name, icon, its prices by pricing
 * type, and its effects by the value they need (effectUrls is a JSON object of effect files).
 */
class GiftInfo(
    val propsId: Int = 0,
    val name: String = "",
    val iconUrl: String = "",
    val pricingList: List<Pricing> = emptyList(),
    val effectList: List<Effect> = emptyList()
) {
    class Pricing(val type: Int, val price: Long)

    class Effect(val level: Int = 0, val requiredValue: Long = 0, val effectUrls: String? = null)
}
