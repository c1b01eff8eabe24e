package com.selrelin.moaicitysdk.vo;

/**
 * A custom property of the game. The game defines none.
 */
public class CustomPropVO {
}
