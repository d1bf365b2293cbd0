/*
 * Hosts the style, effect and shape sub-panels of the SolnoRo editor as tabs in a ViewPager that
 * cannot be swiped. showTabs(mode) rebuilds the panel and title lists, the tab views and the
 * indicator, then selects a starting page. Modes 100 to 102 build tabs from the AppConfig catalog,
 * and modes 103 to 105 show one fixed tab. Page changes, onHide and onPanelReady keep exactly the
 * current sub-panel active through setActive. keepsOpenOnBack dereferences currentPanel, which is
 * null until showTabs or a page change sets it.
 */
package solnoro.ui;

import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.prisario.photoeditor.activity.SolnoRoActivity;
import com.prisario.photoeditor.view.solnoro.SolnoRoConfigure;
import com.lfj.common.view.tablayout.ExtendTabLayout;
import com.lfj.common.view.viewpager.NoScrollViewPager;

import java.util.ArrayList;
import java.util.List;

import res.R;
import adapter.TabPagerAdapter;
import util.DensityUtil;
import indicator.IndicatorDrawable;
import content.TabContent;
import panel.PanelView;
import app.core.AppConfig;
import source.CatalogItem;

public class SolnoRoTabPanel extends PanelView implements View.OnClickListener {

  /**
   * The three sub-panels are built once in initViews and reused by every showTabs call.
   */
  private SolnoRoStylePanel stylePanel;
  private SolnoRoEffectPanel effectPanel;
  private SolnoRoShapePanel shapePanel;
  private TabContent currentPanel;
  /**
   * panels and tabTitles are rebuilt together, so the page at index i is labelled by the title at
   * index i.
   */
  private final List panels = new ArrayList();
  private final List tabTitles = new ArrayList();
  private ExtendTabLayout tabLayout;
  private SolnoRoActivity activity;
  private SolnoRoConfigure configure;
  private NoScrollViewPager viewPager;

  public SolnoRoTabPanel(SolnoRoActivity photoActivity, SolnoRoConfigure solnoRoConfigure) {
    super(photoActivity);
    this.activity = photoActivity;
    this.configure = solnoRoConfigure;
    initViews();
  }

  /**
   * Runs from the constructor after the superclass has set up this.view, from which the confirm
   * button, tab layout and pager are looked up.
   */
  public void initViews() {
    ((ImageView) this.view.findViewById(R.id.iv_confirm)).setOnClickListener(this);
    this.tabLayout = (ExtendTabLayout) this.view.findViewById(R.id.tabLayout);
    this.viewPager = (NoScrollViewPager) this.view.findViewById(R.id.vp_main);
    this.stylePanel = new SolnoRoStylePanel(this.activity, this.configure);
    this.effectPanel = new SolnoRoEffectPanel(this.activity, this.configure);
    this.shapePanel = new SolnoRoShapePanel(this.activity, this.configure);
    this.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

      @Override
      public void onPageScrollStateChanged(int i) {
      }

      @Override
      public void onPageScrolled(int i, float positionOffset, int i2) {
      }

      @Override
      public void onPageSelected(int i) {
        // The new page's panel becomes current. The loop then activates it and deactivates every
        // other panel in the list.
        SolnoRoTabPanel.this.currentPanel = (TabContent) SolnoRoTabPanel.this.panels.get(i);
        for (TabContent tabContent : (List<TabContent>) SolnoRoTabPanel.this.panels) {
          if (tabContent == SolnoRoTabPanel.this.currentPanel) {
            if (tabContent instanceof SolnoRoStylePanel) {
              ((SolnoRoStylePanel) tabContent).setActive(true);
            } else if (tabContent instanceof SolnoRoEffectPanel) {
              ((SolnoRoEffectPanel) tabContent).setActive(true);
            } else if (tabContent instanceof SolnoRoShapePanel) {
              ((SolnoRoShapePanel) tabContent).setActive(true);
            }
          } else if (tabContent instanceof SolnoRoStylePanel) {
            ((SolnoRoStylePanel) tabContent).setActive(false);
          } else if (tabContent instanceof SolnoRoEffectPanel) {
            ((SolnoRoEffectPanel) tabContent).setActive(false);
          } else if (tabContent instanceof SolnoRoShapePanel) {
            ((SolnoRoShapePanel) tabContent).setActive(false);
          }
        }
      }
    });
  }

  @Override
  public int getHeight() {
    // Fixed height of 158dp, converted to pixels for the current screen density.
    return DensityUtil.dpToPx(this.activity, 158.0f);
  }

  @Override
  protected int getLayoutId() {
    return R.layout.layout_photo_multi_fit_main_panel;
  }

  @Override
  public void onClick(View view) {
    // The confirm button only closes the panel through the activity, and no extra state is saved
    // here.
    this.activity.closePanel();
  }

  @Override
  public void onHide() {
    // Only the current panel is deactivated. Other panels were already deactivated on the last
    // page change.
    TabContent tabContent = this.currentPanel;
    if (tabContent instanceof SolnoRoStylePanel) {
      ((SolnoRoStylePanel) tabContent).setActive(false);
    } else if (tabContent instanceof SolnoRoEffectPanel) {
      ((SolnoRoEffectPanel) tabContent).setActive(false);
    } else if (tabContent instanceof SolnoRoShapePanel) {
      ((SolnoRoShapePanel) tabContent).setActive(false);
    }
  }

  @Override
  public boolean keepsOpenOnBack() {
    return this.currentPanel.keepsOpenOnBack();
  }

  @Override
  public void onPanelReady() {
    // Every listed panel gets onPanelReady before the current one is activated.
    for (TabContent panel : (List<TabContent>) this.panels) {
      panel.onPanelReady();
    }
    TabContent tabContent = this.currentPanel;
    if (tabContent instanceof SolnoRoStylePanel) {
      ((SolnoRoStylePanel) tabContent).setActive(true);
    } else if (tabContent instanceof SolnoRoEffectPanel) {
      ((SolnoRoEffectPanel) tabContent).setActive(true);
    } else if (tabContent instanceof SolnoRoShapePanel) {
      ((SolnoRoShapePanel) tabContent).setActive(true);
    }
  }

  public void showTabs(int i) {
    this.panels.clear();
    this.tabTitles.clear();
    // Each catalog item adds the panel that matches its type and its title. An item of another
    // type still adds a title but no panel, and repeated types add the same panel object again.
    if (i == 100 || i == 101 || i == 102) {
      for (CatalogItem catalogItem : (List<CatalogItem>) AppConfig.getInstance().getCatalog().getItems()) {
        if (catalogItem.getType() == 0) {
          this.panels.add(this.stylePanel);
        } else if (catalogItem.getType() == 1) {
          this.panels.add(this.effectPanel);
        } else if (catalogItem.getType() == 2) {
          this.panels.add(this.shapePanel);
        }
        this.tabTitles.add(this.activity.getString(catalogItem.getTitleResId()));
      }
    } else if (i == 103) {
      this.panels.add(this.stylePanel);
      this.tabTitles.add(this.activity.getString(R.string.shape_style));
    } else if (i == 104) {
      this.panels.add(this.effectPanel);
      this.tabTitles.add(this.activity.getString(R.string.shape_effect));
    } else if (i == 105) {
      this.panels.add(this.shapePanel);
      this.tabTitles.add(this.activity.getString(R.string.shape));
    }
    // The tab listener builds a custom tab view for each position. With a single tab, the caption
    // uses the accent colour at 16sp and has no background.
    this.tabLayout.setTabConfigureListener(new ExtendTabLayout.TabConfigureListener() {

      @Override
      public void onConfigureTab(TabLayout.Tab tab, int i) {
        View inflate = LayoutInflater.from(activity).inflate(R.layout.layout_photo_tab, tab.view, false);
        TextView textView = (TextView) inflate.findViewById(R.id.tvCaption);
        textView.setText((CharSequence) tabTitles.get(i));
        if (panels.size() == 1) {
          textView.setTextColor(ContextCompat.getColor(activity, R.color.accent_color));
          textView.setTextSize(16.0f);
          inflate.setBackground(null);
        }
        tab.setCustomView(inflate);
      }
    });
    // Several tabs get an indicator 60dp wide and 2dp high. A single tab gets a fully transparent
    // ColorDrawable, so it shows no indicator.
    if (this.panels.size() > 1) {
      ExtendTabLayout extendTabLayout = this.tabLayout;
      SolnoRoActivity solnoRoActivity = this.activity;
      extendTabLayout.setSelectedTabIndicator(new IndicatorDrawable(solnoRoActivity, DensityUtil.dpToPx(solnoRoActivity, 60.0f), DensityUtil.dpToPx(this.activity, 2.0f)));
    } else {
      this.tabLayout.setSelectedTabIndicator(new ColorDrawable(0));
    }
    this.viewPager.setAdapter(new TabPagerAdapter(this.activity, this.panels, this.tabTitles));
    // Swiping and smooth scrolling are off, so only tapping a tab changes the page.
    this.viewPager.setScrollEnabled(false);
    this.viewPager.setSmoothScrollEnabled(false);
    this.tabLayout.setupWithViewPager(this.viewPager);
    // Starting panel by mode: 100 and 103 select style, 101 and 104 select effect, 102 and 105
    // select shape. Any other mode returns here, leaving the page and currentPanel unchanged.
    if (i == 100) {
      this.currentPanel = this.stylePanel;
    } else if (i != 101) {
      if (i == 102) {
        this.currentPanel = this.shapePanel;
      } else if (i == 103) {
        this.currentPanel = this.stylePanel;
      } else if (i == 104) {
        this.currentPanel = this.effectPanel;
      } else if (i == 105) {
        this.currentPanel = this.shapePanel;
      } else {
        return;
      }
    } else {
      this.currentPanel = this.effectPanel;
    }
    // For example, mode 104 builds [effect], so indexOf gives 0. If the catalog did not add the
    // chosen panel, indexOf gives -1.
    this.viewPager.setCurrentItem(this.panels.indexOf(this.currentPanel));
  }
}
