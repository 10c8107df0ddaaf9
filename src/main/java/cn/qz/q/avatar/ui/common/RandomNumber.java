package cn.qz.q.avatar.ui.common;

/**
 * Utils that can provide a random float. The result is fixed according to the parameter.<br>
 * It contains a float array to keep the random value.
 */
public class RandomNumber {

    float mNumbers[];
    float mMin;
    float mMax;

    /**
     *
     * @param count float array count
     * @param min random float minimum
     * @param max random float maximum
     */
    public RandomNumber(int count, float min, float max) {
        mNumbers = new float[count];
        mMin = min;
        mMax = max;
    }

    public float get(int index) {
        // A zero slot counts as not yet drawn, so each index gets one value in [mMin, mMax) on
        // first use and keeps it after.
        if (mNumbers[index] == 0) {
            mNumbers[index] = mMin + (float) Math.random() * (mMax - mMin);
        }
        return mNumbers[index];
    }
}
