package com.cytavel.userbundle.business.credit.home.model.entity;

import com.cytavel.bundlelibrary.cacheloader.LoaderItem;

import lombok.Data;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@Data
@JsonIgnoreProperties(
    ignoreUnknown = true
)
public class CreditItem implements LoaderItem {

  private String rule;
  private long eventTime;
  private int score;
  private int scoreType;

  /**
   * Exposes eventTime as the LoaderItem time. Changing this changes the time every LoaderItem
   * consumer sees.
   */
  @Override
  public long getTime() {
    return this.eventTime;
  }
}
