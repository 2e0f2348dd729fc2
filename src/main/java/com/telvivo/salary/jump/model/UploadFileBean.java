/*
 * Carries the list of file id strings returned after several files are uploaded.
 */
package com.telvivo.salary.jump.model;

import com.telvivo.base.lib.base.BaseModel;

import java.util.List;

/**
 * @Description 上传多文件返回信息
 */

public class UploadFileBean implements BaseModel{

    public List<String> fileIdList;
}
