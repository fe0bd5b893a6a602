// Stand-in for the maker's SupQueryResult (its library can't be had): one page of rows and the total.
package com.yqbsoft.laser.service.suppercore.transformer;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;

@Data
public class SupQueryResult<T> {
    private List<T> list = new ArrayList<>();
    private long total;
}
