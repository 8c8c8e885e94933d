package com.BrateLix.inMusic.item;

/**
 * The type of Constant.itemAbout. Nothing fills it yet.
 */
public class ItemAbout {
}
