/*
 * Smooths an array of speeds in place with a forward moving average over a window of l entries, as
 * the block comment describes.
 */
package com.galdaro.xband.utils;

/*
因为定位受其他因素的影响，其瞬时速度不能准确代表当前跑者的运动速度，所以我们在先后获得足够的速度数据后，通过加权算法使其平滑化。
算法：
设imagesArray为原数组，l为窗口长度，当前大量，则
newImagesArray(0)=(images(0)+images(1)+...+ images (l-1)) / l
newImagesArray(1)=(images(1)+images(2)+...+ images (l)) / l
newImagesArray(2)=(images(2)+images(3)+...+ images (l+1)) / l
**/
public class SmoothSpeed {

    public static void slidingWindow(Double[] imagesArray, int l){
        if(null == imagesArray){
            return;
        }else if(imagesArray.length < l){
            return;
        }

        // The length check runs first, so an l below 1 is clamped only after it has passed that
        // check.
        l = Math.max(l, 1);
        for(int i = 0; i <= imagesArray.length - l; i++){          //窗口后续无值，一部分将不参与加权，仅有速度为正时进行滑动窗口
            // Entries are processed left to right, so each window reads only later entries that
            // are still raw. Negative entries are left unchanged.
            if(imagesArray[i] < 0){
                continue;
            }
            for(int j = 1; j < l; j++){
                double value = imagesArray[i+j];
                if(value < 0){
                    // Here imagesArray[i] holds the running sum of j values, so a negative
                    // neighbour is replaced by the mean so far. With [2, -1, 4] and l = 2, index 0
                    // becomes (2 + 2) / 2 = 2.
                    value = imagesArray[i] / j;      //速度为负时，取其平均值
                }
                imagesArray[i] += value;
            }
            imagesArray[i] /= l;
        }
        // The last l - 1 entries have short windows: the remaining values are summed, whatever
        // their sign, and padded with copies of the final element, so the final element stays
        // unchanged. In the example, index 2 becomes (4 + 4) / 2 = 4.
        for(int i = imagesArray.length - l + 1; i < imagesArray.length; i++){
            for(int j = 1; j < imagesArray.length - i; j++){
                imagesArray[i] += imagesArray[i+j];
            }
            imagesArray[i] += (i + l - imagesArray.length) * imagesArray[imagesArray.length-1];
            imagesArray[i] /= l;
        }
    }
}
