package com.yy.mobile.ui.game.entity

/**
 * Stand-in for the host's game-card entities: a user's card of one game (cardId is the game's id,
 * userCardId the user's card, 0 before the user has one), with the audit state of a new card
 * (0 auditing, 1 passed, 2 rejected), the nick in the game, its fields and its screenshots; and
 * the answer listing a user's cards.
 */
data class MyGameCard(
    val cardId: Long,
    val userCardId: Long = 0L,
    val newCard: Boolean? = null,
    val auditStatus: Int = 1,
    val lastNickName: String? = null,
    val items: List<Item>? = null,
    val lastGameScreenshots: List<Screenshot>? = null
) {
    /** A field of the card (its key, its value and icon). */
    data class Item(val key: String?, val value: String?, val icon: String? = null)

    /** A screenshot and its audit state (1 passed). */
    data class Screenshot(val screenshot: String?, val auditStatus: Int)
}

data class MyGameCardRsp(val data: List<MyGameCard>?)
