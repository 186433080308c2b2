package com.elnenor.videologlibs.resource.converter;

/**
 * 响应标识符，接口中不含任何内容
 */
public interface ResponseMarker {

}
