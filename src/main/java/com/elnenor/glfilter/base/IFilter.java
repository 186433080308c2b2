/*
 * Declares the contract a render filter implements: setup of draw type, view size and render
 * scale, one draw call taking matrices, vertex and texture buffers and a texture id, then program
 * release and data reset.
 */
package com.elnenor.glfilter.base;

import java.nio.FloatBuffer;

public interface IFilter {

    //设置是够为顶点、纹理坐标矩阵
    void setDrawType(boolean type);

    //设置图像宽高
    void setViewSize(int width, int height);

    //设置着色器的渲染尺寸
    void setRenderScale(float scale);

    //绘制滤镜
    void onDraw(float[] mvpMatrix, FloatBuffer vertexBuffer, int firstVertex,
                int vertexCount, int coordsPerVertex, int vertexStride,
                float[] texMatrix, FloatBuffer texBuffer, int textureId, int texStride);

    //释放EGl资源
    void releaseProgram();

    //重置滤镜大部分数据
    void resetFilterData();

    //获取在GLSl上纹理的常量
    int getTextureTarget();

    void loadNextTexture(boolean val);
}
