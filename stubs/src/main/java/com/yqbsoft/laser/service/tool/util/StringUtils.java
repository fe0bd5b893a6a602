// Stand-in for the maker's StringUtils (its library can't be had): commons-lang3's StringUtils.
package com.yqbsoft.laser.service.tool.util;

public class StringUtils extends org.apache.commons.lang3.StringUtils {
}
