/*
 * Carries the same application, section and category integers as NewCategory, plus a list of
 * NewItem entries. The constructor stores the caller's list reference and getNewItems returns that
 * same reference, so changes made through either side show in both.
 */
package com.dratato.photoeditor.updating.datamodels;

import java.util.List;

public final class UpdatedCategory {

  private int application;

  private int section;

  private int category;

  private List<NewItem> newItems;

  public UpdatedCategory(final int application,
                         final int section,
                         final int category,
                         final List<NewItem> newItems) {

    this.application = application;
    this.section = section;
    this.category = category;

    this.newItems = newItems;
  }


  public int getApplication() {

    return this.application;
  }

  public int getSection() {

    return this.section;
  }

  public int getCategory() {

    return this.category;
  }

  public List<NewItem> getNewItems() {

    return this.newItems;
  }
}
