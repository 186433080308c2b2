/*
 * Builds a fixed six-stage filter group at construction, inserting the effect filters into the
 * group's list in order at positions 0 to 5.
 */
package gpu.filter.group;

import android.content.Context;

import app.filter.texel.FilterGroup;

public class EffectGroupFilter extends FilterGroup {

    public EffectGroupFilter(Context context) {
        super(context);
        addFilters();
    }

    private void addFilters() {
        filters.add(0, new FirstEffectFilter(context));
        filters.add(1, new SecondEffectFilter(context));

        filters.add(2, new ThirdEffectFilter(context));
        filters.add(3, new FourthEffectFilter(context));
        filters.add(4, new FifthEffectFilter(context));
        filters.add(5, new SixthEffectFilter(context));
    }

    @Override
    public void setOutputSize(int width, int height) {
        super.setOutputSize(width, height);
        // Each size change therefore also re-runs framebuffer setup with the new dimensions, not
        // just the stored size update.
        initFramebuffer(width, height);
    }
}
