/*
 * Pairs one route ResultItem with a Boolean flag; both fields stay null until their setters run.
 */
package com.cyvidex.smarttrack.pojo.admin;

import com.cyvidex.smarttrack.pojo.admin.routes.ResultItem;

public class RouteSpinnerItem {
   private ResultItem route;
   /**
    * Boxed Boolean, so unboxing it while unset throws NullPointerException.
    */
   private Boolean value;

   public ResultItem getRoute() {
      return route;
   }

   public void setRoute(ResultItem route) {
      this.route = route;
   }

   public Boolean getValue() {
      return value;
   }

   public void setValue(Boolean value) {
      this.value = value;
   }
}
