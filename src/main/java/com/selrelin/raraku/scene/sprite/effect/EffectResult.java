/*
 * Mutable holder for an effect's outcome: the board cells it touched and a duration. Package
 * methods let effects fill or clear it, and getCells returns the live list rather than a snapshot.
 */
package com.selrelin.raraku.scene.sprite.effect;

import com.selrelin.raraku.scene.BoardCell;

import java.util.ArrayList;

public class EffectResult {
  private final ArrayList<BoardCell> mCells = new ArrayList<BoardCell>();
  private float mDuration;

  void set(BoardCell cell, float duration) {
    mCells.clear();
    mCells.add(cell);
    mDuration = duration;
  }

  void addCell(BoardCell cell) {
    mCells.add(cell);
  }
  
  void setDuration(float duration) {
    mDuration = duration;
  }

  public ArrayList<BoardCell> getCells() {
    return mCells;
  }

  public float getDuration() {
    return mDuration;
  }

  void reset() {
    mCells.clear();
    mDuration = 0;
  }

}
