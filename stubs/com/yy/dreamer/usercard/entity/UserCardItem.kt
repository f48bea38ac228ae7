package com.yy.dreamer.usercard.entity

/** Stand-in for the host user card's item base (bottom-bar entries and manager actions). */
abstract class UserCardItem
