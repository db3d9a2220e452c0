/*
 * Pairs an integer item with a link string, both fixed by the constructor and read through
 * getters.
 */
package com.dratato.photoeditor.updating.datamodels;

public final class NewItem {

  private int item;

  private String link;

  public NewItem(final int item,
                 final String link) {

    this.item = item;
    this.link = link;
  }

  public int getItem() {

    return this.item;
  }

  public String getLink() {

    return this.link;
  }
}
