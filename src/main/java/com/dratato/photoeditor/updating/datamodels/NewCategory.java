/*
 * Holds three integers, application, section and category, that the constructor sets once and that
 * are only read afterwards through getters, since the class offers no setters.
 */
package com.dratato.photoeditor.updating.datamodels;

public final class NewCategory {

  private int application;

  private int section;

  private int category;

  public NewCategory(final int application,
                     final int section,
                     final int category) {

    this.application = application;
    this.section = section;
    this.category = category;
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
}
