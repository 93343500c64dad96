/*
 * Request body for a red-packet withdrawal. The constructor hands the base class a fixed API name,
 * and the chained Lombok setters fill in the payee fields before a caller builds a command from
 * the request and runs it.
 */
package com.cytavel.userbundle.business.redpacket.account.model.api;

import com.cytavel.userbundle.netapi.UserEmptyMustLoginApiRequest;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;
import lombok.experimental.Accessors;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@Data
@EqualsAndHashCode(callSuper = true)
@Accessors(chain = true)
@ToString
@JsonIgnoreProperties(ignoreUnknown = true)
public class RedPacketWithdrawRequest extends UserEmptyMustLoginApiRequest {

  /**
   * Values for platform. The withdraw presenter always sends TYPE_PLATFORM_ALI.
   */
  public static final int TYPE_PLATFORM_ALI = 1;
  public static final int TYPE_PLATFORM_WX = 2;

  private String account;
  private String accountName;
  private int platform;
  private String token;
  private String amount;

  public RedPacketWithdrawRequest() {
    super("user.award.withdraw");
  }

  @Override
  public boolean canEqual(Object o) {
    return o instanceof RedPacketWithdrawRequest;
  }
}
