/* Small replacement of the JBCL controls, written for this project: only the members the project calls. */
package com.borland.jbcl.control;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Panel;
import java.util.ArrayList;
import java.util.List;

/** A row of tabs above a stack of pages: add(tab, page) adds a page, a tab or setSelectedIndex shows it. */
public class TabsetPanel extends Panel {
  private final Panel tabs = new Panel(new FlowLayout(FlowLayout.LEFT, 2, 2));
  private final CardLayout cards = new CardLayout();
  private final Panel pages = new Panel(cards);
  private final List<Button> buttons = new ArrayList<>();

  public TabsetPanel() {
    super(new BorderLayout());
    super.add(tabs, BorderLayout.NORTH);
    super.add(pages, BorderLayout.CENTER);
  }

  /** Adds a page under a tab of that name. */
  public Component add(String tab, Component page) {
    int index = buttons.size();
    Button b = new Button(tab);
    b.addActionListener(e -> setSelectedIndex(index));
    buttons.add(b);
    tabs.add(b);
    pages.add(page, String.valueOf(index));
    if (index == 0) setSelectedIndex(0);
    return page;
  }

  public void setSelectedIndex(int index) {
    if (index < 0 || index >= buttons.size()) return;
    cards.show(pages, String.valueOf(index));
    for (int i = 0; i < buttons.size(); i++)
      buttons.get(i).setFont(new Font("Dialog", i == index ? Font.BOLD : Font.PLAIN, 12));
  }
}
