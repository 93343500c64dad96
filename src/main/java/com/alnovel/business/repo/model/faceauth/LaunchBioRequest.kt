package com.alnovel.business.repo.model.faceauth

import com.cytavel.networking.http.core.ActionValue
import com.alnovel.business.repo.model.DriverAuthApiModel

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * <pre>
 * description: Bio核身启动参数
 * </pre>
 */
@ActionValue("launch.bio.auth.request")
@JsonIgnoreProperties(ignoreUnknown = true)
class LaunchBioRequest : DriverAuthApiModel() {
   /**
    * 步骤
    */
   var step = 0
   /**
    * 姓名
    */
   var name: String? = ""
   /**
    * 身份证
    */
   var idNo: String? = ""
   /**
    * 业务场景
    */
   var business: String? = ""
}
