#!/bin/sh
# Stand-in for a printer: Debian's CUPS with the cups-pdf queue "PDF" as the default printer, so the
# help window's print button (HtmlPrintable through java.awt.print) writes the page as a PDF to ~/PDF/.
# Java spools through /usr/bin/lpr, which cups-bsd provides. Run once as root; the tests do not need it.
set -e
command -v cupsd >/dev/null && command -v lpr >/dev/null && [ -e /usr/lib/cups/backend/cups-pdf ] ||
  apt-get install -y cups cups-bsd printer-driver-cups-pdf
pgrep -x cupsd >/dev/null || /usr/sbin/cupsd
lpadmin -p PDF -v cups-pdf:/ -E -m lsb/usr/cups-pdf/CUPS-PDF_opt.ppd
lpadmin -d PDF
lpstat -d
