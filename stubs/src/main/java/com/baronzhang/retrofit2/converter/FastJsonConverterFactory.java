// Stand-in for the baronzhang retrofit2 FastJson converter, written for this project (not the vendor's code).
// The app only calls create(); the work is done by fastjson's own Retrofit 2 converter factory.
package com.baronzhang.retrofit2.converter;

import com.alibaba.fastjson.support.retrofit.Retrofit2ConverterFactory;

public class FastJsonConverterFactory extends Retrofit2ConverterFactory {

    public static FastJsonConverterFactory create() {
        return new FastJsonConverterFactory();
    }
}
