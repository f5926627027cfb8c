package com.valtario.david.musicofmy.base;

/**
 * 常量接口（MainActivity 实现；目前没有常量被使用）
 */
public interface IConstants {
}
