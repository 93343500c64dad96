package com.cytavel.userbundle.business.credit.home.model.entity;

import com.cytavel.bundlelibrary.cacheloader.TimedEntry;

import lombok.Data;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@Data
@JsonIgnoreProperties(
    ignoreUnknown = true
)
public class CreditItem implements TimedEntry {

  private String rule;
  private long eventTime;
  private int score;
  private int scoreType;

  /**
   * Exposes eventTime as the TimedEntry time. Changing this changes the time every TimedEntry
   * consumer sees.
   */
  @Override
  public long getTime() {
    return this.eventTime;
  }
}
